// Stand-in name for okhttp3.CipherSuite (registry = its Companion). Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package tls;

public final class CipherSuiteInfo {
    /**
     * Starts null, while OkHttp's companion always exists; forName throws.
     */
    public static Registry registry;

    public static final class Registry {
        public CipherSuiteInfo forName(String javaName) { throw new UnsupportedOperationException(); }
    }
}
