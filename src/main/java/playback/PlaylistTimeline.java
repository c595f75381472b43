/*
 * Joins child timelines end to end. The window and period counts are sums. A global index is
 * resolved by walking the children and subtracting each child's count until the index falls inside
 * one. That child fills the Window or Period with local indexes, which are then shifted by the
 * totals of the children before it. With no children, every count is 0 and any uid lookup gives
 * -1.
 */
package playback;

import app.media.common.Period;
import app.media.common.Timeline;
import app.media.common.Window;

/** The playlist's timeline: the windows and periods of its children, one after another. */
public final class PlaylistTimeline extends Timeline {
    public final Timeline[] children;

    public PlaylistTimeline(Timeline... children) {
        this.children = children;
    }

    @Override
    public int getWindowCount() {
        int count = 0;
        for (Timeline child : children) {
            count += child.getWindowCount();
        }
        return count;
    }

    @Override
    public int getPeriodCount() {
        int count = 0;
        for (Timeline child : children) {
            count += child.getPeriodCount();
        }
        return count;
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        int i = 0;
        int firstPeriod = 0;
        // Example: with children of 2 and 3 windows, index 3 skips the first child (3-2=1) and
        // reads window 1 of the second. An index past the total runs off the array and throws.
        for (; windowIndex >= children[i].getWindowCount(); i++) {
            windowIndex -= children[i].getWindowCount();
            firstPeriod += children[i].getPeriodCount();
        }
        children[i].getWindow(windowIndex, window, defaultPositionProjectionUs);
        window.firstPeriodIndex += firstPeriod;
        window.lastPeriodIndex += firstPeriod;
        return window;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        int i = 0;
        int firstWindow = 0;
        for (; periodIndex >= children[i].getPeriodCount(); i++) {
            periodIndex -= children[i].getPeriodCount();
            firstWindow += children[i].getWindowCount();
        }
        children[i].getPeriod(periodIndex, period, setIds);
        period.windowIndex += firstWindow;
        return period;
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        int firstPeriod = 0;
        for (Timeline child : children) {
            int index = child.getIndexOfPeriod(uid);
            // A child returns -1 when it lacks the uid. The first child that has the uid wins.
            if (index != -1) {
                return firstPeriod + index;
            }
            firstPeriod += child.getPeriodCount();
        }
        return -1;
    }
}
