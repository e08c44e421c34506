// Stand-in name for kotlin.collections.EmptySet (the first commit reads G2.u_2.f): f is the real empty set.
package G2;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class u_2 {
    private u_2() {}

    public static final Set f = SetsKt.emptySet();
}
