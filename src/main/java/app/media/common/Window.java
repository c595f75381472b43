package app.media.common;

/**
 * Holds the description of one window of a timeline.
 */
public final class Window {
    public static final Object SINGLE_WINDOW_UID = new Object();

    public Object uid = SINGLE_WINDOW_UID;
    public MediaItem mediaItem;
    public long defaultPositionUs;
    public int firstPeriodIndex;
    public int lastPeriodIndex;
}
