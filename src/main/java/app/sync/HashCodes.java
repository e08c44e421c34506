/*
 * A helper for building hashCode chains.
 */
package app.sync;

/** One step of a value holder's hashCode: adds the value's hash (0 for null) and multiplies. */
final class HashCodes {
    private HashCodes() {}

    /**
     * Example: combine(7, 31, "a") is (7 + 97) × 31 = 3224.
     */
    static int combine(int hash, int multiplier, Object value) { return (hash + (value == null ? 0 : value.hashCode())) * multiplier; }
}
