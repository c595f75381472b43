/*
 * Tests MaskingMediaSource over a stub child source and a fixed two-window timeline. With masking
 * on, a period requested before the child has a timeline is held as a pending period. It is
 * created on the child only once refreshSourceInfo supplies real timing, while published timelines
 * keep the placeholder period UID. With masking off, requests go straight to the child, and later
 * media items are pushed into both the child and the masking timeline.
 */
package app.media.source;

import static app.media.source.MaskingTimeline.MASKING_PERIOD_UID;
import static org.junit.Assert.*;

import app.media.common.*;
import app.media.upstream.Allocator;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaskingMediaSourceTest {
    /**
     * Child source that counts preparations and records each created period's UID and start
     * position, and each released period.
     */
    static final class Child extends MediaSource {
        int prepared;
        MediaItem item = new MediaItem("a");
        final List<Object> created = new ArrayList<>(), released = new ArrayList<>();
        public MediaItem getMediaItem() { return item; }
        public void prepareSource(MediaItem m) { item = m; }
        public MediaPeriod createPeriod(MediaPeriodId id, Allocator a, long us) {
            created.add(id.periodUid + "@" + us);
            return new MediaPeriod() {};
        }
        public void releasePeriod(MediaPeriod p) { released.add(p); }
        public void prepareSourceInternal() { prepared++; }
        public void releaseSourceInternal() {}
    }

    // Window "w" holds period "p": starts 100,000 us before it, 550,000 us long. Window 1 plays item1.
    static final Timeline REAL = new Timeline() {
        public int getWindowCount() { return 2; }
        public int getPeriodCount() { return 1; }
        public Window getWindow(int i, Window w, long p) { w.uid = "w"; w.mediaItem = new MediaItem("item" + i); return w; }
        public Period getPeriod(int i, Period p, boolean s) {
            p.uid = "p"; p.positionInWindowUs = -100_000; p.durationUs = 550_000;
            return p;
        }
        public int getIndexOfPeriod(Object uid) { return "p".equals(uid) ? 0 : -1; }
    };

    @Test
    public void maskingDefersPeriod() {
        Child child = new Child();
        MaskingMediaSource source = new MaskingMediaSource(child, true);
        List<Timeline> published = new ArrayList<>();
        source.prepare(published::add);
        MediaPeriodId id = new MediaPeriodId(MASKING_PERIOD_UID);
        source.createPeriod(id, null, 0);
        // The second request replaces the first pending period, and only this one reaches the
        // child after the refresh.
        MaskingMediaPeriod period = source.createPeriod(id, null, 500_000);
        assertEquals(1, child.prepared);
        assertTrue(child.created.isEmpty());

        // Window position 500,000 is 600,000 into "p", clamped to its duration.
        child.refreshSourceInfo(REAL);
        // 600,000 us exceeds the 550,000 us duration, so the start becomes 550,000 - 1 = 549,999.
        assertEquals(List.of("p@549999"), child.created);
        assertSame(MASKING_PERIOD_UID, published.get(0).getPeriod(0, new Period(), true).uid);
        // A real child UID is mapped back to the placeholder that the player already holds.
        assertSame(MASKING_PERIOD_UID, source.resolveMediaPeriodId(new MediaPeriodId("p")).periodUid);
        assertEquals("item1", published.get(0).getWindow(1, new Window()).mediaItem.mediaId);

        source.releasePeriod(period);
        // Releasing the masking period releases the child period it wraps and clears the pending
        // slot.
        assertEquals(List.of(period.mediaPeriod), child.released);
        assertNull(source.pendingPeriod);
    }

    @Test
    public void noMaskingForwards() {
        Child child = new Child();
        MaskingMediaSource source = new MaskingMediaSource(child, false);
        source.prepare(t -> {});
        assertEquals(1, child.prepared);
        child.refreshSourceInfo(REAL);
        // Without masking, the placeholder UID is still translated to "p", but the position 7
        // passes through unchanged.
        source.createPeriod(new MediaPeriodId(MASKING_PERIOD_UID), null, 7);
        assertEquals(List.of("p@7"), child.created);

        MediaItem c = new MediaItem("c");
        source.prepareSource(new MediaItem("b"));
        source.prepareSource(c);
        // Updating the item keeps the child's real timeline inside a forwarding wrapper, while
        // window 0 reports the newest item, c.
        assertSame(REAL, ((ForwardingTimeline) source.maskingTimeline.timeline).timeline);
        assertSame(c, source.maskingTimeline.getWindow(0, new Window()).mediaItem);
        assertSame(c, child.item);
    }
}
