// Stand-in name for media3-ui's PlayerControlView.AudioTrackSelectionAdapter. Only ClickDispatcher's library-internal cases 1-9 (reached by no app feature) use it; nothing reaches it.
package k1;

public final class e {
    public r_2 c;
}
