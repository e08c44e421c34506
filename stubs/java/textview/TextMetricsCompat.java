// Stand-in name for androidx.core.widget.TextViewCompat.Api28Impl. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package textview;

public final class TextMetricsCompat {
    /**
     * Every method throws instead of calling through to the TextView or symbols.
     */
    public static Object textMetricsParams(android.widget.TextView view) { throw new UnsupportedOperationException(); }

    public static String[] digitStrings(Object symbols) { throw new UnsupportedOperationException(); }

    public static void setFirstBaselineToTopHeight(android.widget.TextView view, int height) { throw new UnsupportedOperationException(); }
}
