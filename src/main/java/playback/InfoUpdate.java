package playback;

/** A playback state from the playback thread, with the acks it answers and any discontinuity. */
public final class InfoUpdate {
    public final int acks;
    public final boolean hasDiscontinuity;
    public final int reason;
    public final PlaybackState info;

    public InfoUpdate(PlaybackState info, int acks, boolean hasDiscontinuity, int reason) {
        this.info = info;
        this.acks = acks;
        this.hasDiscontinuity = hasDiscontinuity;
        this.reason = reason;
    }
}
