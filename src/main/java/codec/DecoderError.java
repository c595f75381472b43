package codec;

/** Thrown when a decoder fails while decoding. */
public class DecoderError extends Exception {
    public final CodecInfo codecInfo;

    public DecoderError(CodecInfo codecInfo) {
        this.codecInfo = codecInfo;
    }
}
