// Stand-in name for Material's ClearTextEndIconDelegate. Only ClickDispatcher's library-internal cases 1-9 (reached by no app feature) use it; nothing reaches it.
package q2;

public final class d_2 {
    public android.widget.EditText i;

    /**
     * q always throws, unlike the library delegate's methods.
     */
    public void q() { throw new UnsupportedOperationException(); }
}
