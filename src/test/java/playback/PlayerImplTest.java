/*
 * Tests how PlayerImpl handles tasks by running each SwitchTask or MultiTask synchronously with
 * run() and then checking the player's fields, its queue tracker or the listener events it
 * records. The shared timeline joins two one-period timelines, a and b. The tracker is the one
 * owned by the player's event collector, so queue updates and events see the same state.
 * trackAAndB must be called before the tracker-dependent tests: it points current at A and playing
 * at B, and records each event's (time, id, callback) triple in got.
 */
package playback;

import static org.junit.Assert.*;

import analytics.Collector.EventTime;
import app.media.common.*;
import app.tasks.*;
import immutable.ListSource;
import java.util.*;
import media.FrameSize;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import source.PeriodId;
import state.QueueTracker;
import video.ListenerForwarder;

@RunWith(RobolectricTestRunner.class)
public class PlayerImplTest {
    /** One window of one period, at an offset in the window. */
    static final class One extends Timeline {
        final Object uid;
        final long offsetUs;
        One(Object uid, long offsetUs) { this.uid = uid; this.offsetUs = offsetUs; }
        public int getWindowCount() { return 1; }
        public int getPeriodCount() { return 1; }
        public Window getWindow(int i, Window w, long p) { return w; }
        /**
         * The caller's Period is filled in place and returned, so its offset comes from offsetUs
         * and its window is always 0.
         */
        public Period getPeriod(int i, Period p, boolean s) { p.uid = uid; p.windowIndex = 0; p.positionInWindowUs = offsetUs; return p; }
        public int getIndexOfPeriod(Object u) { return uid.equals(u) ? 0 : -1; }
    }

    /**
     * a's period starts 1000 us into its window and b's starts at 0, which is what the expected
     * event positions are built from.
     */
    final One a = new One("a", 1000), b = new One("b", 0);
    final PlaylistTimeline tl = new PlaylistTimeline(a, b);
    final PeriodId idA = new PeriodId("a", -1), idB = new PeriodId("b", -1);
    final PlayerImpl player = new PlayerImpl();
    final QueueTracker tracker = player.eventCollector.queueTracker;
    final ListenerForwarder fw = new ListenerForwarder(new PlayerListenerAdapter(player));
    final List<Object> got = new ArrayList<>();

    PlaybackState st(Timeline t, PeriodId id, long requestedUs, long positionUs) {
        return new PlaybackState(t, id, requestedUs, positionUs);
    }

    void queue(PeriodId reading, Object... ids) {
        new MultiTask(new QueueUpdater(player.eventCollector), new ListSource(ids), reading, 2).run();
    }

    void update(PlaybackState s, boolean discontinuity) {
        new SwitchTask(13, player, new InfoUpdate(s, 0, discontinuity, 1)).run();
    }

    void trackAAndB() {
        player.eventCollector.listeners.add((t, id, cb) -> got.add(List.of(t, id, cb)));
        tracker.currentId = idA;
        tracker.playingId = idB;
        tracker.updateTimeline(tl);
    }

    @Test
    public void queueUpdateTracksIdsAndTimeline() {
        PeriodId idX = new PeriodId("x", -1);
        player.playbackInfo = st(tl, idB, 0, 0);
        queue(idA, idX, idB);
        assertEquals(List.of(idX, idB), tracker.queue);
        // After queueing, playing holds the first queued id, reading holds the id passed in, and
        // current holds the id from playbackInfo.
        assertEquals(List.of(idX, idA, idB), List.of(tracker.playingId, tracker.readingId, tracker.currentId));
        assertSame(tl, tracker.timelines.get(idB));
        assertNull(tracker.timelines.get(idX));
        player.playbackInfo = st(tl, idA, 0, 0);
        // With an empty queue, the queue is cleared but the three tracked ids stay as they were.
        queue(null);
        assertTrue(tracker.queue.isEmpty());
        assertEquals(List.of(idX, idA, idB), List.of(tracker.playingId, tracker.readingId, tracker.currentId));
        // Once current is cleared, an empty update leaves it null while playing is idX, and fills
        // it again only after playing matches the playbackInfo id, idA.
        tracker.currentId = null;
        queue(null);
        assertNull(tracker.currentId);
        tracker.playingId = idA;
        queue(null);
        assertEquals(idA, tracker.currentId);
    }

    @Test
    public void countersGoToTheirHolders() {
        Counters disabled = new Counters(), enabled = new Counters();
        new SwitchTask(10, fw, disabled).run();
        new SwitchTask(19, fw, enabled).run();
        assertSame(disabled, player.secondaryCounters.value);
        assertSame(enabled, player.primaryCounters.value);
    }

    @Test
    public void videoSizeIsKeptAndQueued() {
        FrameSize size = new FrameSize(640, 480);
        new SwitchTask(11, fw, size).run();
        assertSame(size, player.frameSize);
        assertEquals(25, (int) player.listeners.events.get(0).getKey());
        assertSame(size, ((SizeEvent) player.listeners.events.get(0).getValue()).size);
    }

    @Test
    public void attributesAreKeptAndSentAtCurrentPeriod() {
        trackAAndB();
        androidx.media3.common.AudioAttributes attributes = new androidx.media3.common.AudioAttributes();
        new SwitchTask(fw, attributes, new EventSource()).run();
        assertSame(attributes, player.attributes);
        // The attributes event is stamped with window 0 and idA, the current period.
        assertEquals(List.of(List.of(new EventTime(tl, 0, idA), 1017, 22)), got);
    }

    @Test
    public void monitorEventWaitsAndIsSentAtPlayingPeriod() throws Exception {
        trackAAndB();
        Monitor monitor = new Monitor();
        Thread thread = new Thread(new SwitchTask(20, fw, monitor));
        // While the test holds the monitor's lock, the task's thread records nothing; once the
        // lock is released, join sees exactly one event.
        synchronized (monitor) {
            thread.start();
            Thread.sleep(200);
            assertTrue(got.isEmpty());
        }
        thread.join();
        // This event is stamped at the playing period, idB in window 1, not at the current one.
        assertEquals(List.of(List.of(new EventTime(tl, 1, idB), 1013, 20)), got);
    }

    @Test
    public void infoAppliesWhenAcksReachZero() {
        SourceHolder first = new SourceHolder(), second = new SourceHolder();
        player.sourceHolders.addAll(List.of(first, second));
        player.playbackInfo = st(tl, idA, 0, 0);
        // Two acknowledgements are pending, so the first update below, which acks 1, must not
        // apply its state.
        player.pendingAcks = 2;
        PlaybackState s = st(new PlaylistTimeline(b, a), idA, 2000, 2000);
        new SwitchTask(13, player, new InfoUpdate(s, 1, true, 3)).run();
        assertNotSame(s, player.playbackInfo);
        assertNull(first.timeline);
        // This update brings the pending count to zero, so the state is applied and each holder
        // gets its timeline in the new playlist order.
        new SwitchTask(13, player, new InfoUpdate(s, 1, false, 0)).run();
        assertSame(s, player.playbackInfo);
        assertFalse(player.pendingDiscontinuity);
        assertEquals(List.of(b, a), List.of(first.timeline, second.timeline));
        // The event carries 3 from the earlier discontinuity update, and its position is 2000 us
        // requested plus a's 1000 us offset, giving 3000.
        assertEquals(List.of(Map.entry(11, List.of(3, 3000L, 0))), player.listeners.events);
    }

    @Test
    public void discontinuityPositionRules() {
        player.sourceHolders.addAll(List.of(new SourceHolder(), new SourceHolder()));
        player.maskingIndex = 4;
        // Without a discontinuity no event is queued.
        update(st(tl, idA, 0, 5000), false);
        // A discontinuity at idA leaves maskingIndex at 4 and adds no event.
        update(st(tl, idA, 5000, 0), true);
        assertEquals(4, player.maskingIndex);
        // b's offset is 0, so the event position stays at the requested 2000.
        update(st(tl, new PeriodId("b", 0), 2000, 0), true);
        player.maskingPositionMs = 9;
        // An empty timeline resets maskingIndex to -1 and maskingPositionMs to 0.
        update(st(new PlaylistTimeline(), idA, 7000, 0), true);
        assertEquals(List.of(-1, 0L), List.of(player.maskingIndex, player.maskingPositionMs));
        update(st(new PlaylistTimeline(), idA, 1, 0), true);
        assertEquals(List.of(Map.entry(11, List.of(1, 2000L, 0)), Map.entry(11, List.of(1, 7000L, 1))), player.listeners.events);
        player.sourceHolders.clear();
        // An update with no source holders throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> update(st(tl, idA, 0, 0), false));
    }
}
