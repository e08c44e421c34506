// Stand-in name for androidx.media3.common.util.ParsableByteArray. Only d_2's library-internal code (reached by no app feature) uses it; nothing reaches it.
package bytes;

public final class ByteReader {
    public void setPosition(int position) { throw new UnsupportedOperationException(); }

    public int bytesLeft() { throw new UnsupportedOperationException(); }

    public int readInt() { throw new UnsupportedOperationException(); }

    public int readUnsignedByte() { throw new UnsupportedOperationException(); }

    public void readBytes(byte[] buffer, int offset, int length) { throw new UnsupportedOperationException(); }
}
