// Stand-in name for media3-ui's PlayerControlViewLayoutManager. Only ClickDispatcher's library-internal cases 1-9 (reached by no app feature) use it; nothing reaches it.
package k1;

/**
 * Every method here throws, whereas the library layout manager's methods run.
 */
public final class w_2 {
    public android.animation.Animator q;
    public android.animation.Animator r;

    public void g() { throw new UnsupportedOperationException(); }
}
