// Stand-in name for okhttp3.internal.concurrent.TaskRunner (LOGGER = its logger). Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package taskrunner;

public final class WorkRunner {
    /**
     * Stays null until assigned; OkHttp's TaskRunner creates its logger.
     */
    public static java.util.logging.Logger LOGGER;
}
