// Stand-in name for Guava's MathPreconditions.checkNonNegative (only d_2's library-internal p calls it).
package util;

public final class MathChecks {
    private MathChecks() {}

    public static long checkNonNegative(String role, long value) {
        if (value < 0) {
            throw new IllegalArgumentException(role + " (" + value + ") must be >= 0");
        }
        return value;
    }
}
