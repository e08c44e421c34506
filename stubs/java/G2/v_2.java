// Stand-in name for kotlin.collections.MapsKt (the first commit calls it G2.v_2): V = mapCapacity, W = mapOf(pairs).
package G2;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class v_2 {
    private v_2() {}

    public static int V(int expectedSize) { return MapsKt.mapCapacity(expectedSize); }

    /** mapOf(vararg Pair); F2.b_2 stands for kotlin.Pair, so each is turned into the real Pair first. */
    public static Map W(F2.b_2[] pairs) {
        Pair[] real = new Pair[pairs.length];
        for (int n = 0; n < pairs.length; n++) {
            real[n] = new Pair(pairs[n].first, pairs[n].second);
        }
        return MapsKt.mapOf(real);
    }
}
