package playback;

/** The video size event queued for the player's listeners. */
public final class SizeEvent {
    public final media.FrameSize size;

    public SizeEvent(media.FrameSize size) {
        this.size = size;
    }
}
