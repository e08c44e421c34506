// Stand-in name for kotlin.ranges.RangesKt (the first commit calls it o3.d_2): n = coerceIn(int, int, int).
package o3;

import kotlin.ranges.RangesKt;

public final class d_2 {
    private d_2() {}

    public static int n(int value, int minimum, int maximum) { return RangesKt.coerceIn(value, minimum, maximum); }
}
