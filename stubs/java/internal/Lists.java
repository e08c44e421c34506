// Stand-in name for okhttp3.internal.Util. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package internal;

public final class Lists {
    public static java.util.List immutableListOf(Object... elements) { throw new UnsupportedOperationException(); }
}
