// Stand-in name for androidx.media3.extractor.metadata.MetadataInputBuffer. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package decoder;

public final class InputBuffer {
    public java.nio.ByteBuffer data;
}
