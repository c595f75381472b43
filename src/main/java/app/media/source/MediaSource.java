package app.media.source;

import java.util.function.Consumer;

import app.media.common.MediaItem;
import app.media.common.Timeline;
import app.media.upstream.Allocator;

/**
 * A source of media that publishes its timeline to the listener that prepared it and creates
 * periods of that timeline.
 */
public abstract class MediaSource {
    private Consumer<Timeline> listener;

    public boolean isSingleWindow() {
        return true;
    }

    /** Returns a timeline known before preparation, or null. */
    public Timeline getInitialTimeline() {
        return null;
    }

    public abstract MediaItem getMediaItem();

    /** Replaces the media item of this source. */
    public abstract void prepareSource(MediaItem mediaItem);

    public abstract MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs);

    public abstract void releasePeriod(MediaPeriod mediaPeriod);

    public abstract void prepareSourceInternal();

    public abstract void releaseSourceInternal();

    /** Starts the source; its timelines go to the listener. */
    public final void prepare(Consumer<Timeline> listener) {
        this.listener = listener;
        prepareSourceInternal();
    }

    /** Stops the source if it was started. */
    public final void release() {
        if (listener != null) {
            listener = null;
            releaseSourceInternal();
        }
    }

    public final void refreshSourceInfo(Timeline timeline) {
        listener.accept(timeline);
    }
}
