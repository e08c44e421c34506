// Stand-in name for kotlin.collections.CollectionsKt (the first commit calls it G2.k_2): j0 = listOf(vararg), i0 = getLastIndex.
package G2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class k_2 {
    private k_2() {}

    public static List j0(Object[] elements) { return CollectionsKt.listOf(elements); }

    public static int i0(List list) { return CollectionsKt.getLastIndex(list); }
}
