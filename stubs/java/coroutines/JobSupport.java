// Stand-in name for kotlinx.coroutines' private COMPLETING_WAITING_CHILDREN marker of JobSupport (only d_2's library-internal c0 reads it).
package coroutines;

public final class JobSupport {
    private JobSupport() {}

    public static final Object COMPLETING_WAITING_CHILDREN = new Object();
}
