/*
 * Rewrites a wrapped timeline's ids in both directions. A window with the replaced window uid
 * reports the shared single-window uid. A period with the replaced period uid reports the masking
 * uid. A lookup by the masking uid is mapped back to the replaced uid before delegating. As a
 * result, ids carrying the masking uid, such as those PlaceholderTimeline hands out, still resolve
 * against the real timeline.
 */
package app.media.source;

import java.util.Objects;

import app.media.common.Period;
import app.media.common.Timeline;
import app.media.common.Window;

/**
 * Reports the single window uid and the masking period uid in place of the replaced real uids.
 */
public final class MaskingTimeline extends ForwardingTimeline {
    public static final Object MASKING_PERIOD_UID = new Object();
    public final Object replacedWindowUid;
    public final Object replacedPeriodUid;

    public MaskingTimeline(Timeline timeline, Object replacedWindowUid, Object replacedPeriodUid) {
        super(timeline, null);
        this.replacedWindowUid = replacedWindowUid;
        this.replacedPeriodUid = replacedPeriodUid;
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        super.getWindow(windowIndex, window, defaultPositionProjectionUs);
        if (Objects.equals(window.uid, replacedWindowUid)) {
            window.uid = Window.SINGLE_WINDOW_UID;
        }
        return window;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        super.getPeriod(periodIndex, period, setIds);
        // The uid is rewritten only when ids are requested; with setIds false it stays as the
        // wrapped timeline set it.
        if (setIds && Objects.equals(period.uid, replacedPeriodUid)) {
            period.uid = MASKING_PERIOD_UID;
        }
        return period;
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        // With no replaced period uid (null), the masking uid is passed on unchanged.
        return super.getIndexOfPeriod(MASKING_PERIOD_UID.equals(uid) && replacedPeriodUid != null ? replacedPeriodUid : uid);
    }
}
