package app.media.source;

import app.media.upstream.Allocator;

/**
 * A period handed out before the child source can create the real one, which it creates later.
 */
public final class MaskingMediaPeriod implements MediaPeriod {
    public final MediaPeriodId id;
    public final Allocator allocator;
    public final long preparePositionUs;
    public long preparePositionOverrideUs = -9223372036854775807L;
    public MediaSource mediaSource;
    public MediaPeriod mediaPeriod;

    public MaskingMediaPeriod(MediaPeriodId id, Allocator allocator, long preparePositionUs) {
        this.id = id;
        this.allocator = allocator;
        this.preparePositionUs = preparePositionUs;
    }

    /** Creates the real period at the override position if set, else the prepare position. */
    public void createPeriod(MediaPeriodId id) {
        long positionUs = preparePositionOverrideUs != -9223372036854775807L ? preparePositionOverrideUs : preparePositionUs;
        mediaPeriod = mediaSource.createPeriod(id, allocator, positionUs);
    }
}
