// Stand-in name for androidx.media3.ui.PlayerControlView (R8 member names). Only ClickDispatcher's library-internal cases 1-9 (reached by no app feature) use it; nothing reaches it.
package k1;

public final class r_2 {
    public f0.Y_2 m0;
    public Adapter k;
    public android.widget.PopupWindow p;
    public android.view.View E_3;
    public Object l;
    public Object n;

    public static void a(r_2 view) { throw new UnsupportedOperationException(); }

    public android.content.res.Resources getResources() { throw new UnsupportedOperationException(); }

    public void e(Object adapter, android.view.View anchor) { throw new UnsupportedOperationException(); }

    /** Its settings adapter (subtexts in b). */
    public static final class Adapter {
        public String[] b;
    }
}
