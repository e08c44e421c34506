// Stand-in name for okhttp3.TlsVersion. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package tls;

public final class ProtocolVersion {
}
