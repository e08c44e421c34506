// Stand-in for an R8 outline of a Kotlin data-class hashCode step (the first commit calls it hashing.HashCodes): (hash + value.hashCode()) * multiplier, 0 for null.
package hashing;

public final class HashCodes {
    private HashCodes() {}

    public static int combine(int hash, int multiplier, Object value) { return (hash + (value == null ? 0 : value.hashCode())) * multiplier; }
}
