// Stand-in name for kotlin.collections.SetsKt (the first commit calls it G2.w_2): G = plus(Set, Iterable), which builds a LinkedHashSet.
package G2;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.SetsKt;

public final class w_2 {
    private w_2() {}

    public static LinkedHashSet G(Set set, Iterable elements) { return (LinkedHashSet) SetsKt.plus(set, elements); }
}
