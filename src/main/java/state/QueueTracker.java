package state;

import app.media.common.Period;
import app.media.common.Timeline;
import immutable.ItemList;
import immutable.ItemSequence;
import java.util.HashMap;
import java.util.Map;
import media.PlayerApi;
import source.PeriodId;

/** Tracks the player's queue of periods: which one plays, which one is read and which is current. */
public final class QueueTracker {
    public final Period period = new Period();
    public ItemSequence queue = ItemSequence.copyOf(new ItemList());
    public PeriodId playingId;
    public PeriodId readingId;
    public PeriodId currentId;
    /** The timeline known for each tracked id. */
    public Map<PeriodId, Timeline> timelines = new HashMap<>();

    /** The queued id of the player's current period, else the playing id if it is that period, else null. */
    public static PeriodId findCurrent(PlayerApi player, ItemSequence queue, PeriodId playing, Period period) {
        Timeline timeline = player.currentTimeline();
        Object uid = timeline.isEmpty() ? null : timeline.getPeriod(player.currentPeriodIndex(), period, true).uid;
        for (Object id : queue) {
            if (((PeriodId) id).uid.equals(uid)) {
                return (PeriodId) id;
            }
        }
        return playing != null && playing.uid.equals(uid) ? playing : null;
    }

    /** Keeps this timeline for each tracked id whose period it holds, else the timeline known before. */
    public void updateTimeline(Timeline timeline) {
        Map<PeriodId, Timeline> kept = new HashMap<>();
        for (Object id : queue) {
            keep(kept, (PeriodId) id, timeline);
        }
        keep(kept, playingId, timeline);
        keep(kept, readingId, timeline);
        keep(kept, currentId, timeline);
        timelines = kept;
    }

    private void keep(Map<PeriodId, Timeline> kept, PeriodId id, Timeline timeline) {
        Timeline known = id == null ? null : timeline.getIndexOfPeriod(id.uid) != -1 ? timeline : timelines.get(id);
        if (known != null) {
            kept.put(id, known);
        }
    }
}
