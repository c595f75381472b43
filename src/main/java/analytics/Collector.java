package analytics;

import app.media.common.Period;
import app.media.common.Timeline;
import java.util.ArrayList;
import java.util.List;
import media.PlayerApi;
import source.PeriodId;
import state.QueueTracker;

/** Collects the player's events and hands each, with the time it belongs to, to its listeners. */
public final class Collector {
    public final QueueTracker queueTracker = new QueueTracker();
    public final PlayerApi player;
    public final List<Listener> listeners = new ArrayList<>();

    /** Gets each event: its time, its id and the callback it stands for. */
    public interface Listener {
        void onEvent(Object eventTime, int eventId, int callback);
    }

    /** Where an event happened: the timeline, the window in it and the period (null if none). */
    public record EventTime(Timeline timeline, int windowIndex, PeriodId periodId) {
    }

    public Collector(PlayerApi player) {
        this.player = player;
    }

    public void sendEvent(Object eventTime, int eventId, EventDispatch dispatch) {
        for (Listener listener : listeners) {
            dispatch.invoke(listener, eventTime, eventId);
        }
    }

    public EventTime currentEventTime() {
        return eventTimeFor(queueTracker.currentId);
    }

    /** The time of an event in this period; the player's current window when its timeline is not known. */
    public EventTime eventTimeFor(PeriodId id) {
        Timeline known = id == null ? null : queueTracker.timelines.get(id);
        if (known == null) {
            return new EventTime(player.currentTimeline(), player.currentIndex(), null);
        }
        return new EventTime(known, known.getPeriodByUid(id.uid, new Period()).windowIndex, id);
    }
}
