package app.media.source;

import app.media.common.MediaItem;
import app.media.common.Timeline;

/**
 * A source that wraps one child source and listens to its timelines.
 */
public abstract class WrappingMediaSource extends MediaSource {
    public final MediaSource mediaSource;

    protected WrappingMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    @Override
    public MediaItem getMediaItem() {
        return mediaSource.getMediaItem();
    }

    /** Maps a period id of the child to the id this source publishes. */
    public abstract MediaPeriodId resolveMediaPeriodId(MediaPeriodId mediaPeriodId);

    public void onTimelineChanged(Timeline timeline) {
        refreshSourceInfo(timeline);
    }

    public final void prepareChildSource() {
        mediaSource.prepare(this::onTimelineChanged);
    }

    @Override
    public void releaseSourceInternal() {
        mediaSource.release();
    }
}
