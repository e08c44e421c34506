// Stand-in name for okhttp3.internal.concurrent.TaskQueue. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package taskrunner;

/**
 * Only a name; OkHttp's TaskQueue also schedules tasks.
 */
public final class WorkQueue {
    public String name;
}
