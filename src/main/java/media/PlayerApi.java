package media;

import app.media.common.Timeline;

/** What the analytics side asks of the player: its timeline and where it currently plays. */
public interface PlayerApi {
    Timeline currentTimeline();

    /** The index of the current window. */
    int currentIndex();

    /** The index of the current period in the current timeline. */
    int currentPeriodIndex();
}
