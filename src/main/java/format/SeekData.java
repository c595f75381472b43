package format;

/** A seek point: a time in the media and the byte position it starts at. */
public final class SeekData {
    public final long timeUs;
    public final long position;

    public SeekData(long timeUs, long position) {
        this.timeUs = timeUs;
        this.position = position;
    }
}
