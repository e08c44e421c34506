// Stand-in for an R8 outline of a Kotlin data-class hashCode step (the first commit calls it app.hash.HashCombiner): (hash + value.hashCode()) * multiplier, 0 for null.
package app.hash;

public final class HashCombiner {
    private HashCombiner() {}

    public static int combine(int hash, int multiplier, Object value) { return (hash + (value == null ? 0 : value.hashCode())) * multiplier; }
}
