// Stand-in name for kotlin.Pair (final, so not extendable); the first commit only builds these for G2.v_2.W (mapOf), which makes real Pairs of them.
package F2;

public final class b_2 {
    public final Object first;
    public final Object second;

    public b_2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
