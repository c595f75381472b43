package app.media.util;

/** A reusable byte buffer for reads. */
public final class ScratchBuffer {
    public final byte[] data;

    public ScratchBuffer(int length) {
        this.data = new byte[length];
    }
}
