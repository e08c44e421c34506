// Stand-in name for androidx.media3.exoplayer.ExoPlayerImpl (E/R = get/setTrackSelectionParameters). Only ClickDispatcher's library-internal cases 1-9 (reached by no app feature) use it; nothing reaches it.
package m0;

public class C_2 {
    /**
     * Both throw; ExoPlayer returns and applies track selection parameters.
     */
    public y0.i E() { throw new UnsupportedOperationException(); }

    public void R(y0.i parameters) { throw new UnsupportedOperationException(); }
}
