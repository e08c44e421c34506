// Stand-in name for androidx.core.widget.TextViewCompat.Api23Impl. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package textview;

public final class TextLayoutCompat {
    /**
     * Both throw instead of returning the view's break strategy or hyphenation frequency.
     */
    public static int breakStrategy(android.widget.TextView view) { throw new UnsupportedOperationException(); }

    public static int hyphenationFrequency(android.widget.TextView view) { throw new UnsupportedOperationException(); }
}
