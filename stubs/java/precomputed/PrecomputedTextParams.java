// Stand-in name for androidx.core.text.PrecomputedTextCompat.Params. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package precomputed;

public final class PrecomputedTextParams {
    /**
     * Both constructors throw; PrecomputedTextCompat.Params keeps the paint and layout settings.
     */
    public PrecomputedTextParams(Object params) { throw new UnsupportedOperationException(); }

    public PrecomputedTextParams(android.text.TextPaint paint, android.text.TextDirectionHeuristic direction, int breakStrategy, int hyphenation) { throw new UnsupportedOperationException(); }
}
