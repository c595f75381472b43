package video;

/** Processes video frames and reports their size to its listener. */
public final class FrameProcessor {
    public SizeListener sizeListener;

    /** Told the size of the processed frames. */
    public interface SizeListener {
        void onSizeChanged(media.FrameSize size);
    }
}
