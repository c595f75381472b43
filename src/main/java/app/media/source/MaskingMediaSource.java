/*
 * Wraps a child media source and exposes a masking timeline until the child reports its real one,
 * so a period can be handed out before the child is prepared. A createPeriod call before the first
 * timeline parks the period as pendingPeriod and prepares the child. onTimelineChanged then swaps
 * in the new timeline, works out the start position and creates the parked period's inner period.
 * Placeholder window and period uids stand in for the child's real ones; resolveMediaPeriodId and
 * createPeriod translate between them through the masking timeline's replaced uids.
 * pendingSourceReset records that a timeline has arrived, after which periods are created
 * directly.
 */
package app.media.source;

import android.util.Pair;

import app.media.checks.Assertions;
import app.media.common.MediaItem;
import app.media.common.Period;
import app.media.common.Timeline;
import app.media.common.Window;
import app.media.upstream.Allocator;

public final class MaskingMediaSource extends WrappingMediaSource {
    /**
     * True only when masking was requested and the child has a single window; otherwise the child
     * is prepared at once in prepareSourceInternal.
     */
    public final boolean allowsMasking;
    /**
     * Set once the masking timeline wraps a timeline from the child rather than a placeholder,
     * after which the replaced uids are kept unchanged.
     */
    public boolean hasRealTimeline;
    public MaskingTimeline maskingTimeline;
    /**
     * Period created before the first timeline arrived, still waiting for its inner period.
     */
    public MaskingMediaPeriod pendingPeriod;
    /**
     * True after the first onTimelineChanged and false again after release; it decides whether
     * createPeriod creates the inner period directly.
     */
    public boolean pendingSourceReset;
    /**
     * period and window are scratch objects reused by every timeline query below, so their
     * contents are only valid right after each fill.
     */
    public final Period period;
    /**
     * Prevents the child from being prepared twice.
     */
    public boolean sourcePrepared;
    public final Window window;

    public MaskingMediaSource(MediaSource mediaSource, boolean allowMasking) {
        super(mediaSource);
        this.allowsMasking = allowMasking && mediaSource.isSingleWindow();
        this.window = new Window();
        this.period = new Period();
        // An initial timeline from the child is used directly with no replaced uids, so no uid
        // translation happens.
        Timeline initialTimeline = mediaSource.getInitialTimeline();
        if (initialTimeline != null) {
            this.maskingTimeline = new MaskingTimeline(initialTimeline, null, null);
            this.hasRealTimeline = true;
        } else {
            // Otherwise a placeholder timeline maps the single window and period to fixed masking
            // uids until the real ones are known.
            PlaceholderTimeline placeholderTimeline = new PlaceholderTimeline(mediaSource.getMediaItem());
            this.maskingTimeline = new MaskingTimeline(placeholderTimeline, Window.SINGLE_WINDOW_UID, MaskingTimeline.MASKING_PERIOD_UID);
        }
    }

    @Override
    public final MediaPeriodId resolveMediaPeriodId(MediaPeriodId mediaPeriodId) {
        // Maps the child's real period uid back to the placeholder uid, the reverse of the
        // translation in createPeriod.
        Object periodUid = mediaPeriodId.periodUid;
        Object replacedPeriodUid = this.maskingTimeline.replacedPeriodUid;
        if (replacedPeriodUid != null && replacedPeriodUid.equals(periodUid)) {
            periodUid = MaskingTimeline.MASKING_PERIOD_UID;
        }
        return mediaPeriodId.copyWithPeriodUid(periodUid);
    }

    @Override
    public final void onTimelineChanged(Timeline newTimeline) {
        MediaPeriodId idForPendingPeriod = null;
        // After the first timeline only the timeline is swapped, keeping the replaced uids, and
        // the pending period's override position is clamped again against the new durations.
        if (this.pendingSourceReset) {
            this.maskingTimeline = new MaskingTimeline(newTimeline, this.maskingTimeline.replacedWindowUid, this.maskingTimeline.replacedPeriodUid);
            MaskingMediaPeriod maskingMediaPeriod = this.pendingPeriod;
            if (maskingMediaPeriod != null) {
                updatePeriodPosition(maskingMediaPeriod.preparePositionOverrideUs);
            }
        } else {
            // An empty timeline has no window to position in; placeholder uids are kept only while
            // no real timeline has been seen.
            if (newTimeline.isEmpty()) {
                this.maskingTimeline = this.hasRealTimeline
                        ? new MaskingTimeline(newTimeline, this.maskingTimeline.replacedWindowUid, this.maskingTimeline.replacedPeriodUid)
                        : new MaskingTimeline(newTimeline, Window.SINGLE_WINDOW_UID, MaskingTimeline.MASKING_PERIOD_UID);
            } else {
                // Starts from the new timeline's default position in window 0; its uid and default
                // position are saved before this.window is reused below.
                newTimeline.getWindow(0, this.window);
                long windowPositionUs = this.window.defaultPositionUs;
                Object windowUid = this.window.uid;
                MaskingMediaPeriod maskingMediaPeriod2 = this.pendingPeriod;
                if (maskingMediaPeriod2 != null) {
                    long preparePositionUs = maskingMediaPeriod2.preparePositionUs;
                    Timeline previousTimeline = this.maskingTimeline;
                    Object pendingPeriodUid = maskingMediaPeriod2.id.periodUid;
                    Period scratchPeriod = this.period;
                    previousTimeline.getPeriodByUid(pendingPeriodUid, scratchPeriod);
                    // Converts the pending period's prepare position into a window position using
                    // the previous timeline: a period offset of 0 and a prepare position of
                    // 5_000_000 give 5_000_000.
                    long periodPreparePositionUs = scratchPeriod.positionInWindowUs + preparePositionUs;
                    // Fills the scratch window from the previous timeline so its default position
                    // can be compared with the requested one.
                    this.maskingTimeline.getWindow(0, this.window, 0L);
                    // Keep the new timeline's default position unless the pending period asked for another one.
                    if (periodPreparePositionUs != this.window.defaultPositionUs) {
                        windowPositionUs = periodPreparePositionUs;
                    }
                }
                // Resolves the window position into the new timeline's period uid and the position
                // within that period.
                Pair periodPosition = newTimeline.getPeriodPosition(this.window, this.period, 0, windowPositionUs);
                Object newPeriodUid = periodPosition.first;
                long periodPositionUs = ((Long) periodPosition.second).longValue();
                // Once the timeline is real the replaced uids persist; on the first real timeline
                // the placeholder uids are tied to the child's actual window and period uids.
                if (this.hasRealTimeline) {
                    this.maskingTimeline = new MaskingTimeline(newTimeline, this.maskingTimeline.replacedWindowUid, this.maskingTimeline.replacedPeriodUid);
                } else {
                    this.maskingTimeline = new MaskingTimeline(newTimeline, windowUid, newPeriodUid);
                }
                MaskingMediaPeriod maskingMediaPeriod3 = this.pendingPeriod;
                // The pending period gets its inner period only if its uid exists in the new
                // timeline; updatePeriodPosition also stores the clamped start position.
                if (maskingMediaPeriod3 != null && updatePeriodPosition(periodPositionUs)) {
                    MediaPeriodId pendingId = maskingMediaPeriod3.id;
                    Object pendingIdUid = pendingId.periodUid;
                    Object replacedPeriodUid = this.maskingTimeline.replacedPeriodUid;
                    // Map the masking placeholder uid back to the real period uid.
                    if (replacedPeriodUid != null && pendingIdUid.equals(MaskingTimeline.MASKING_PERIOD_UID)) {
                        pendingIdUid = replacedPeriodUid;
                    }
                    idForPendingPeriod = pendingId.copyWithPeriodUid(pendingIdUid);
                }
            }
        }
        // Both flags are set on every call, so later createPeriod calls skip the pending path.
        this.hasRealTimeline = true;
        this.pendingSourceReset = true;
        // The new timeline is published before the pending period's inner period is created.
        refreshSourceInfo(this.maskingTimeline);
        if (idForPendingPeriod != null) {
            this.pendingPeriod.createPeriod(idForPendingPeriod);
        }
    }

    @Override
    public void prepareSourceInternal() {
        // With masking, preparation waits for the first createPeriod; without it, the child is
        // prepared immediately.
        if (!this.allowsMasking) {
            this.sourcePrepared = true;
            prepareChildSource();
        }
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        MaskingMediaPeriod maskingMediaPeriod = (MaskingMediaPeriod) mediaPeriod;
        // The child only needs to release an inner period that was actually created.
        if (maskingMediaPeriod.mediaPeriod != null) {
            maskingMediaPeriod.mediaSource.releasePeriod(maskingMediaPeriod.mediaPeriod);
        }
        // Clears the parked period so a later timeline does not create an inner period for a
        // released one.
        if (mediaPeriod == this.pendingPeriod) {
            this.pendingPeriod = null;
        }
    }

    @Override
    public void releaseSourceInternal() {
        // Resets both flags so that preparing again goes through the pending path once more.
        this.pendingSourceReset = false;
        this.sourcePrepared = false;
        super.releaseSourceInternal();
    }

    public final boolean updatePeriodPosition(long positionUs) {
        long adjustedPositionUs;
        MaskingMediaPeriod maskingMediaPeriod = this.pendingPeriod;
        // Returns false when the pending period's uid is absent from the current masking timeline,
        // leaving its override untouched.
        int periodIndex = this.maskingTimeline.getIndexOfPeriod(maskingMediaPeriod.id.periodUid);
        if (periodIndex == -1) {
            return false;
        }
        Period scratchPeriod = this.period;
        this.maskingTimeline.getPeriod(periodIndex, scratchPeriod, false);
        long durationUs = scratchPeriod.durationUs;
        // Clamp into the period when its duration is set.
        if (durationUs != -9223372036854775807L && positionUs >= durationUs) {
            // A position at or past a set duration becomes duration − 1, floored at 0: duration
            // 10_000_000 and position 12_000_000 give 9_999_999, and duration 0 gives 0.
            adjustedPositionUs = Math.max(0L, durationUs - 1);
        } else {
            adjustedPositionUs = positionUs;
        }
        maskingMediaPeriod.preparePositionOverrideUs = adjustedPositionUs;
        return true;
    }

    @Override
    public void prepareSource(MediaItem mediaItem) {
        // Keeps the current real timeline but wraps it again with the new media item; an existing
        // ForwardingTimeline is unwrapped first so the wrappers do not nest.
        if (this.hasRealTimeline) {
            MaskingTimeline maskingTimeline = this.maskingTimeline;
            Timeline wrappedTimeline = maskingTimeline.timeline;
            Timeline timeline = wrappedTimeline instanceof ForwardingTimeline
                    ? new ForwardingTimeline(((ForwardingTimeline) wrappedTimeline).timeline, mediaItem)
                    : new ForwardingTimeline(wrappedTimeline, mediaItem);
            this.maskingTimeline = new MaskingTimeline(timeline, maskingTimeline.replacedWindowUid, maskingTimeline.replacedPeriodUid);
        } else {
            // Without a real timeline, a fresh placeholder for the new item replaces the old one.
            PlaceholderTimeline placeholderTimeline = new PlaceholderTimeline(mediaItem);
            this.maskingTimeline = new MaskingTimeline(placeholderTimeline, Window.SINGLE_WINDOW_UID, MaskingTimeline.MASKING_PERIOD_UID);
        }
        // The child receives the item only after the masking timeline has been updated.
        this.mediaSource.prepareSource(mediaItem);
    }

    @Override
    public final MaskingMediaPeriod createPeriod(MediaPeriodId mediaPeriodId, Allocator allocator, long startPositionUs) {
        MaskingMediaPeriod maskingMediaPeriod = new MaskingMediaPeriod(mediaPeriodId, allocator, startPositionUs);
        // A newly built period must not already be tied to a source.
        Assertions.checkState(maskingMediaPeriod.mediaSource == null);
        maskingMediaPeriod.mediaSource = this.mediaSource;
        // Once a timeline has arrived, the inner period is created immediately, with the
        // placeholder uid translated to the child's period uid.
        if (this.pendingSourceReset) {
            Object periodUid = mediaPeriodId.periodUid;
            Object replacedPeriodUid = this.maskingTimeline.replacedPeriodUid;
            if (replacedPeriodUid != null && periodUid.equals(MaskingTimeline.MASKING_PERIOD_UID)) {
                periodUid = replacedPeriodUid;
            }
            maskingMediaPeriod.createPeriod(mediaPeriodId.copyWithPeriodUid(periodUid));
            return maskingMediaPeriod;
        }
        // Not prepared yet: keep the period until the real timeline arrives.
        this.pendingPeriod = maskingMediaPeriod;
        // Only the first deferred period prepares the child, and sourcePrepared also covers the
        // case where prepareSourceInternal already did so.
        if (!this.sourcePrepared) {
            this.sourcePrepared = true;
            prepareChildSource();
        }
        return maskingMediaPeriod;
    }
}
