// Stand-in name for kotlinx.coroutines.CompletedExceptionally. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package coroutines;

public final class FailedResult {
    public Throwable cause;

    public FailedResult(Throwable cause) { throw new UnsupportedOperationException(); }
}
