// Stand-in name for androidx.core.widget.TextViewCompat.Api17Impl. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package textview;

public final class TextDirectionCompat {
    /**
     * Each accessor throws instead of reading the TextView's locale or direction values.
     */
    public static java.util.Locale textLocale(android.widget.TextView view) { throw new UnsupportedOperationException(); }

    public static int layoutDirection(android.widget.TextView view) { throw new UnsupportedOperationException(); }

    public static int textDirection(android.widget.TextView view) { throw new UnsupportedOperationException(); }
}
