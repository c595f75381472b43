package app.media.common;

/**
 * Holds the description of one period of a timeline.
 */
public final class Period {
    public Object uid;
    public int windowIndex;
    public long durationUs = -9223372036854775807L;
    public long positionInWindowUs;
}
