package app.media.decoder;

/** The sample a sample stream read: time, data and flags. */
public class DecoderInputBuffer {
    public static final int FLAG_END_OF_STREAM = 4;
    public long timeUs;
    public byte[] data;
    public int flags;
}
