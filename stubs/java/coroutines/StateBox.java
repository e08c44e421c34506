// Stand-in name for kotlinx.coroutines.IncompleteStateBox. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package coroutines;

public final class StateBox {
    public IncompleteState state;
}
