package app.media.common;

import android.util.Pair;

/**
 * A sequence of windows, each made of one or more periods.
 */
public abstract class Timeline {
    public abstract int getWindowCount();

    public abstract int getPeriodCount();

    public abstract Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs);

    public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

    /** Returns the index of the period with this uid, or -1 when there is none. */
    public abstract int getIndexOfPeriod(Object uid);

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public final Window getWindow(int windowIndex, Window window) {
        return getWindow(windowIndex, window, 0L);
    }

    public Period getPeriodByUid(Object uid, Period period) {
        return getPeriod(getIndexOfPeriod(uid), period, true);
    }

    /**
     * Resolves a position in a window into the uid of the period that holds it and the position
     * within that period.
     */
    public final Pair<Object, Long> getPeriodPosition(Window window, Period period, int windowIndex, long windowPositionUs) {
        getWindow(windowIndex, window, 0L);
        int periodIndex = window.firstPeriodIndex;
        getPeriod(periodIndex, period, true);
        while (periodIndex < window.lastPeriodIndex
                && windowPositionUs >= getPeriod(periodIndex + 1, new Period(), false).positionInWindowUs) {
            getPeriod(++periodIndex, period, true);
        }
        return Pair.create(period.uid, windowPositionUs - period.positionInWindowUs);
    }
}
