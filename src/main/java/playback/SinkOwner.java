package playback;

/** The renderer side that owns the audio sink. */
public final class SinkOwner {
    public audio.TrackSink audioSink;
}
