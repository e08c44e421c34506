// Stand-in name for androidx.core.widget.TextViewCompat.Api16Impl. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package textview;

public final class FontPaddingCompat {
    /**
     * Throws instead of reading TextView.getIncludeFontPadding.
     */
    public static boolean includesFontPadding(android.widget.TextView view) { throw new UnsupportedOperationException(); }
}
