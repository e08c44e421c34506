// Stand-in name for androidx.media3.common.util.Assertions. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package bytes;

public final class Preconditions {
    public static void checkArgument(boolean expression) { throw new UnsupportedOperationException(); }
}
