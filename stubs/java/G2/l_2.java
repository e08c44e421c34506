// Stand-in name for kotlin.collections.CollectionsKt (the first commit calls it G2.l_2): l0 = collectionSizeOrDefault.
package G2;

import kotlin.collections.CollectionsKt;

public final class l_2 {
    private l_2() {}

    public static int l0(Iterable source, int fallback) { return CollectionsKt.collectionSizeOrDefault(source, fallback); }
}
