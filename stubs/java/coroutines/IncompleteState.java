// Stand-in name for kotlinx.coroutines.Incomplete. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package coroutines;

public interface IncompleteState {
}
