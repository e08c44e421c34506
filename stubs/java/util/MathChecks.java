// Stand-in name for kotlin.ranges.RangesKt.coerceIn (clamp, app-reached in d_2.V) and Guava's MathPreconditions.checkNonNegative (checkNonNegative, only in d_2's library-internal p).
package util;

import kotlin.ranges.RangesKt;

public final class MathChecks {
    private MathChecks() {}

    public static int clamp(int value, int minimum, int maximum) { return RangesKt.coerceIn(value, minimum, maximum); }

    public static long checkNonNegative(String role, long value) {
        if (value < 0) {
            throw new IllegalArgumentException(role + " (" + value + ") must be >= 0");
        }
        return value;
    }
}
