// Stand-in name for okhttp3.TlsVersion (forJavaName throws: OkHttp is not a dependency). Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package tls;

public final class ProtocolVersion {
    /**
     * No name is accepted, while OkHttp's TlsVersion maps known protocol names.
     */
    public static ProtocolVersion forJavaName(String javaName) {
        throw new UnsupportedOperationException();
    }
}
