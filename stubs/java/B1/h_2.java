// Stand-in name for media3's BasePlayer (c = isCommandAvailable) and lifecycle's CreationExtras, as R8 merged them. Only the library-internal ClickDispatcher cases 3/5 and ValueProvider case 1 use it; nothing reaches it.
package B1;

public class h_2 {
    public boolean c(int command) { throw new UnsupportedOperationException(); }
}
