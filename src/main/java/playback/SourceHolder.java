package playback;

/** One media source of the playlist, with the timeline it last reported. */
public final class SourceHolder {
    public app.media.common.Timeline timeline;
}
