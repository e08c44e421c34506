// Stand-in name for okhttp3.Handshake. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package tls;

public final class SessionHandshake {
    /**
     * Throws, while OkHttp's Handshake keeps these four values.
     */
    public SessionHandshake(ProtocolVersion version, CipherSuiteInfo suite, java.util.List localCertificates, Object peerCertificates) { throw new UnsupportedOperationException(); }
}
