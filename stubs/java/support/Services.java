// Stand-in name for androidx.core.content.ContextCompat (get = getSystemService). Only DeferredActionRunnable's library-internal case 1/default (reached by no app feature) use it; nothing reaches it.
package support;

public final class Services {
    /**
     * Throws instead of returning the system service as ContextCompat does.
     */
    public static <T> T get(android.content.Context context, Class<T> serviceClass) { throw new UnsupportedOperationException(); }
}
