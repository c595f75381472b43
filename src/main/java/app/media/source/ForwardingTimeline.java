/*
 * Delegates the window count, period count, window, period and index lookups to a wrapped
 * timeline. The one change is that, when a media item was given, each window it fills reports that
 * item instead of the wrapped one's. Subclasses override single lookups and call through to this
 * delegation.
 */
package app.media.source;

import app.media.common.MediaItem;
import app.media.common.Period;
import app.media.common.Timeline;
import app.media.common.Window;

/**
 * Forwards to a wrapped timeline, reporting the given media item, if any, in its windows.
 */
public class ForwardingTimeline extends Timeline {
    public final Timeline timeline;
    private final MediaItem mediaItem;

    public ForwardingTimeline(Timeline timeline, MediaItem mediaItem) {
        this.timeline = timeline;
        this.mediaItem = mediaItem;
    }

    @Override
    public int getWindowCount() {
        return timeline.getWindowCount();
    }

    @Override
    public int getPeriodCount() {
        return timeline.getPeriodCount();
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        timeline.getWindow(windowIndex, window, defaultPositionProjectionUs);
        // A null media item leaves the wrapped timeline's own item on the window; MaskingTimeline
        // passes null for exactly this reason.
        if (mediaItem != null) {
            window.mediaItem = mediaItem;
        }
        return window;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        return timeline.getPeriod(periodIndex, period, setIds);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        return timeline.getIndexOfPeriod(uid);
    }
}
