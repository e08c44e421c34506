// Stand-in name for kotlinx.coroutines.internal.ScopeCoroutine. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package scope;

public final class ScopedCoroutine {
    /**
     * Always throws and never completes anything.
     */
    public Object completeWith(Object state) { throw new UnsupportedOperationException(); }
}
