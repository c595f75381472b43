package audio;

/** An audio sink writing to a track; its receiver follows the output caps. */
public final class TrackSink {
    public CapsReceiver capsReceiver;
}
