/*
 * Describes a timeline that is not known yet as exactly one window holding exactly one period,
 * whatever index is asked for. The period carries the masking uid when ids are requested, and it
 * keeps the same unset duration sentinel a new Period starts with. This matches what
 * MaskingTimeline reports once the real timeline takes over.
 */
package app.media.source;

import app.media.common.MediaItem;
import app.media.common.Period;
import app.media.common.Timeline;
import app.media.common.Window;

/**
 * Stands in for a timeline not known yet: one window holding one period of unknown duration.
 */
public final class PlaceholderTimeline extends Timeline {
    private final MediaItem mediaItem;

    public PlaceholderTimeline(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public int getWindowCount() {
        return 1;
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        window.uid = Window.SINGLE_WINDOW_UID;
        window.mediaItem = mediaItem;
        window.defaultPositionUs = 0L;
        window.firstPeriodIndex = 0;
        window.lastPeriodIndex = 0;
        return window;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        period.uid = setIds ? MaskingTimeline.MASKING_PERIOD_UID : null;
        period.windowIndex = 0;
        period.durationUs = -9223372036854775807L;
        period.positionInWindowUs = 0L;
        return period;
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        // Only the masking uid resolves, to period 0; any other uid, including null, gives -1.
        return MaskingTimeline.MASKING_PERIOD_UID.equals(uid) ? 0 : -1;
    }
}
