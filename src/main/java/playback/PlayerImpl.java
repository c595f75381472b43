package playback;

import analytics.Collector;
import app.media.common.Period;
import app.media.common.Timeline;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import source.PeriodId;

/** The player: its playback state, masked seek, sources, decoder counters and queued listener events. */
public final class PlayerImpl implements media.PlayerApi {
    public final shared.Holder primaryCounters = new shared.Holder();
    public final shared.Holder secondaryCounters = new shared.Holder();
    public media.FrameSize frameSize;
    public final EventQueue listeners = new EventQueue();
    public androidx.media3.common.AudioAttributes attributes;
    public final Collector eventCollector = new Collector(this);
    public int pendingAcks;
    public int discontinuityReason;
    public boolean pendingDiscontinuity;
    public PlaybackState playbackInfo = new PlaybackState(new PlaylistTimeline(), new PeriodId(new Object(), -1), 0L, 0L);
    public int maskingIndex;
    public long maskingPositionMs;
    public final List<SourceHolder> sourceHolders = new ArrayList<>();
    public final Period period = new Period();

    /** Listener events queued in order, each an event id with its payload. */
    public static final class EventQueue {
        public final List<Map.Entry<Integer, Object>> events = new ArrayList<>();

        public void queueEvent(int eventId, Object event) {
            events.add(Map.entry(eventId, event));
        }
    }

    @Override
    public Timeline currentTimeline() {
        return playbackInfo.timeline;
    }

    /** The current window: the masked one while the timeline is empty. */
    @Override
    public int currentIndex() {
        Timeline timeline = playbackInfo.timeline;
        return timeline.isEmpty() ? maskingIndex : timeline.getPeriodByUid(playbackInfo.periodId.uid, period).windowIndex;
    }

    @Override
    public int currentPeriodIndex() {
        return playbackInfo.timeline.getIndexOfPeriod(playbackInfo.periodId.uid);
    }

    /** Stores the new state; a position discontinuity queues event 11 with reason, position and window index. */
    public void updateInfo(PlaybackState info, int timelineChangeReason, boolean positionDiscontinuity, int reason, long positionMs, int windowIndex) {
        playbackInfo = info;
        if (positionDiscontinuity) {
            listeners.queueEvent(11, List.of(reason, positionMs, windowIndex));
        }
    }
}
