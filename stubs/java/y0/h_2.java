// Stand-in name for androidx.media3.common.TrackSelectionParameters.Builder (a = clearOverridesOfType, h = setTrackTypeDisabled(t, false), v = ignoredTextSelectionFlags, d = build). Only ClickDispatcher's library-internal cases 1-9 (reached by no app feature) use it; nothing reaches it.
package y0;

public final class h_2 {
    public int v;

    public h_2(i parameters) { throw new UnsupportedOperationException(); }

    /**
     * a and h return void and throw; media3's builder methods return the builder for chaining.
     */
    public void a(int trackType) { throw new UnsupportedOperationException(); }

    public void h(int trackType) { throw new UnsupportedOperationException(); }

    public i d() { throw new UnsupportedOperationException(); }
}
