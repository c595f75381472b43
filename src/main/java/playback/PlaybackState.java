/*
 * Immutable snapshot of playback. Its fields are final, so a change means a new instance, as
 * PlayerImpl.updateInfo does when it replaces playbackInfo.
 */
package playback;

import app.media.common.Timeline;
import source.PeriodId;

/** The player's playback state: timeline, playing period, requested and current position. */
public final class PlaybackState {
    public final Timeline timeline;
    public final PeriodId periodId;
    /**
     * Kept apart from positionUs, so the requested and current positions can differ.
     */
    public final long requestedPositionUs;
    public final long positionUs;

    public PlaybackState(Timeline timeline, PeriodId periodId, long requestedPositionUs, long positionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.requestedPositionUs = requestedPositionUs;
        this.positionUs = positionUs;
    }
}
