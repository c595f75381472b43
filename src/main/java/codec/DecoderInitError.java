package codec;

/** Thrown when a decoder cannot be initialized. */
public class DecoderInitError extends Exception {
    public final CodecInfo codecInfo;

    public DecoderInitError(CodecInfo codecInfo) {
        this.codecInfo = codecInfo;
    }
}
