// Stand-in name for media3-ui's PlayerControlView.TextTrackSelectionAdapter. Only ClickDispatcher's library-internal cases 1-9 (reached by no app feature) use it; nothing reaches it.
package k1;

public final class m_2 {
    public r_2 c;
}
