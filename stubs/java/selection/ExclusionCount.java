// Stand-in name for androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.FallbackOptions. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package selection;

public final class ExclusionCount {
    /**
     * Throws; media3's FallbackOptions constructor stores its counts.
     */
    public ExclusionCount(int length, int excluded) { throw new UnsupportedOperationException(); }
}
