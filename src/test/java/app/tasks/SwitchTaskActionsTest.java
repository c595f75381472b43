/*
 * Runs SwitchTask across many of its numbered kinds, each pairing a kind with a receiver object
 * and an argument, and checks the visible effect. Effects covered are values handed to consumers,
 * state changes posted to handlers, network type tracking, wake lock release, media metrics
 * reports, audio routing caps, playlist loads, render setup and device ID lookup. Most effects are
 * posted to a looper, so tests idle the main looper, or a dedicated thread's looper, before
 * asserting. The shared got list collects whatever each callback receives, in order.
 */
package app.tasks;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.Typeface;
import android.media.*;
import android.media.metrics.*;
import android.net.*;
import android.net.NetworkInfo.DetailedState;
import android.os.*;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SwitchTaskActionsTest {
    final Context c = RuntimeEnvironment.getApplication();
    final List<Object> got = new ArrayList<>();

    /**
     * Runs everything queued on the main looper, so posted results land before the next assertion.
     */
    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void callbacks() {
        format.SeekData seek = new format.SeekData(1, 2);
        // Kinds 1, 2 and 23 hand the argument straight to the consumer.
        new SwitchTask(1, (platform.ValueConsumer) got::add, "v").run();
        new SwitchTask(2, (source.SourceCallback) got::add, seek).run();
        new SwitchTask(23, (state.FontCallback) got::add, Typeface.DEFAULT).run();
        // Kind 3 is expected to set the audio manager from the context before the init callback
        // runs.
        new SwitchTask(3, c, (platform.InitCallback) () -> got.add(base.Checks.audioManager)).run();
        video.FrameProcessor p = new video.FrameProcessor();
        p.sizeListener = got::add;
        shared.Holder h = new shared.Holder();
        h.value = p;
        Object size = new media.FrameSize(4, 3);
        // Kind 9 takes the frame processor out of the holder and passes the size to its listener.
        new SwitchTask(9, h, size).run();
        assertEquals(List.of("v", seek, Typeface.DEFAULT, c.getSystemService(AudioManager.class), size), got);
    }

    @Test
    public void stateTransform() throws Exception {
        state.StateHolder h = new state.StateHolder();
        h.state = 1;
        h.listener = got::add;
        HandlerThread t = new HandlerThread("cb");
        t.start();
        h.callbackHandler = new platform.HandlerWrapper(new Handler(t.getLooper()));
        StateTransform plus = s -> (Integer) s + 1;
        // The transform turns state 1 into 2, and the listener call is posted to the thread's
        // handler, which runs it when idled.
        new SwitchTask(4, h, plus).run();
        shadowOf(t.getLooper()).idle();
        t.quit();
        t.join();
        // With the thread stopped, the state still moves from 2 to 3, but the posted listener call
        // never runs, so only 2 is recorded.
        new SwitchTask(4, h, plus).run();
        assertEquals(3, h.state);
        assertEquals(List.of(2), got);
    }

    @Test
    public void networkType() {
        platform.NetworkTypeObserver o = new platform.NetworkTypeObserver(c);
        idle();
        ShadowTelephonyManager tm = shadowOf(c.getSystemService(TelephonyManager.class));
        // {type, subtype, display override, code}
        for (int[] k : new int[][] {{1, 0, 0, 2}, {9, 0, 0, 7}, {0, 13, 3, 10}, {0, 13, 0, 5}, {-1, 0, 0, 1}}) {
            tm.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(13, k[2]));
            shadowOf(c.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(k[0] < 0 ? null
                    : ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, k[0], k[1], true, NetworkInfo.State.CONNECTED));
            // Each connectivity broadcast makes the observer recompute its type from the current
            // network and display info.
            c.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            assertEquals(k[3], o.networkType);
        }
        // A context whose services are all null gives no way to read the network, and the type is
        // reset to 0.
        new SwitchTask(6, new platform.NetworkReceiver(0, o), new ContextWrapper(c) {
            public Object getSystemService(String name) {
                return null;
            }
        }).run();
        assertEquals(0, o.networkType);
    }

    @Test
    public void wakeLockRelease() throws Exception {
        platform.WakeLockController w = new platform.WakeLockController(c);
        PowerManager.WakeLock lock = (PowerManager.WakeLock) w.wakeLockHolder.value;
        AtomicBoolean flag = new AtomicBoolean(true);
        for (boolean clear : new boolean[] {false, true}) {
            lock.acquire();
            Thread t;
            // The flag is set while the holder's monitor is held, before the release thread is
            // joined.
            synchronized (w.wakeLockHolder) {
                new SwitchTask(7, w, flag).run();
                t = Thread.getAllStackTraces().keySet().stream().filter(x -> x.getName().equals("ExoPlayer:WakeLockManager")).findAny().get();
                flag.set(!clear);
            }
            t.join();
            // With the flag left true the lock ends up released; with it set false the lock stays
            // held.
            assertEquals(clear, lock.isHeld());
        }
    }

    @Test
    public void mediaMetrics() {
        analytics.MetricsReporter r = new analytics.MetricsReporter(c);
        // The metrics service is replaced by a proxy that records the second argument of every
        // call, which is the reported event.
        ReflectionHelpers.setField(c.getSystemService(MediaMetricsManager.class), "mService", Proxy.newProxyInstance(
                IMediaMetricsManager.class.getClassLoader(), new Class<?>[] {IMediaMetricsManager.class}, (p, m, a) -> got.add(a[1])));
        Object[] e = {new TrackChangeEvent.Builder(1).build(), new NetworkEvent.Builder().build(),
            new PlaybackErrorEvent.Builder().setException(new Exception()).build(), new PlaybackMetrics.Builder().build(),
            new PlaybackStateEvent.Builder().build()};
        for (int i = 0; i < 5; i++) {
            // Kinds 14 to 18 each report one event type, matched here by index.
            new SwitchTask(14 + i, r, e[i]).run();
        }
        assertEquals(List.of(e), got);
    }

    @Test
    public void audioRouting() {
        audio.CapsReceiver rec = new audio.CapsReceiver(c, null, got::add);
        playback.SinkOwner owner = new playback.SinkOwner();
        owner.audioSink = new audio.TrackSink();
        owner.audioSink.capsReceiver = rec;
        support.RoutingListener l = new support.RoutingListener(new Handler(getMainLooper()), new audio.OutputSink(), owner);
        AudioDeviceInfo d = AudioDeviceInfoBuilder.newBuilder().build();
        for (String n : new String[] {"mFormats", "mChannelMasks", "mChannelIndexMasks"}) {
            // The routed device's port advertises a single format and a single channel mask.
            ReflectionHelpers.setField(ReflectionHelpers.getField(d, "mPort"), n, new int[] {12});
        }
        ShadowAudioTrack.setRoutedDevice(d);
        new SwitchTask(21, l, new AudioTrack.Builder().build()).run();
        // Routing changes are handled on the routing handler, so nothing is seen before the main
        // looper idles.
        assertNull(rec.routedDevice);
        idle();
        assertEquals(List.of(new audio.OutputCaps(new int[] {12}, new int[] {2})), got);
        rec.caps = null;
        new SwitchTask(22, l, d).run();
        assertNull(rec.caps);
    }

    @Test
    public void playlistRefresh() throws Exception {
        File f = new File(c.getFilesDir(), "p");
        Files.writeString(f.toPath(), "a");
        Uri u = Uri.fromFile(f);
        playlist.PlaylistManager m = new playlist.PlaylistManager();
        loading.MediaBundle b = new loading.MediaBundle(c, u, new Handler(getMainLooper()));
        m.tracker.bundles.put(u, b);
        // Kind 24 looks up the bundle for the variant's URI and loads the file, which gives its
        // content, a.
        new SwitchTask(24, m.tracker, new playlist.Variant(u)).run();
        assertEquals("a", b.playlist);
        Files.writeString(f.toPath(), "b");
        b.loadPending = true;
        // Kind 25 with a pending load reads the file again and clears the pending flag.
        new SwitchTask(25, b, u).run();
        assertFalse(b.loadPending);
        assertEquals("b", b.playlist);
    }

    @Test
    public void renderHost() {
        io.flutter.plugin.platform.PlatformViewHost host = new io.flutter.plugin.platform.PlatformViewHost();
        render.FrameGuard g = host.frameGuard = new render.FrameGuard();
        g.frameAvailable = true;
        host.renderer = () -> got.add("prepared");
        // The host first prepares the renderer, then runs the inner task while holding the guard's
        // lock with the frame flag already cleared. The inner consumer records that as true.
        new SwitchTask(26, host, new SwitchTask(1, (platform.ValueConsumer) x -> got.add(Thread.holdsLock(g.lock) && !g.frameAvailable), null)).run();
        render.RenderController rc = new render.RenderController();
        rc.config = "cfg";
        shared.Holder h = new shared.Holder();
        h.value = "surface";
        // Kind 27 combines the holder's surface with the controller's config into the current
        // target.
        new SwitchTask(27, rc, h).run();
        assertEquals(List.of("prepared", true), got);
        assertEquals(new render.RenderController.Target("surface", "cfg"), rc.current.get());
    }

    @Test
    public void deviceId() {
        results.ResultCallback rc = new results.ResultCallback() {
            public void success(Object result) {
                Map<?, ?> m = (Map<?, ?>) result;
                got.add(m.get("id") + ":" + m.get("availability"));
            }

            public void error(String code, String message, Object details) {
            }
        };
        // Answers are posted to the main looper, so none arrive before idling. A context without
        // an ID gives unsupported, and a null context gives error.
        new SwitchTask(28, new backup.IdLookup(c), new ids.IdCallback(rc)).run();
        new SwitchTask(28, new backup.IdLookup(null), new ids.IdCallback(rc)).run();
        assertTrue(got.isEmpty());
        idle();
        // Surrounding spaces are expected to be trimmed from the reported ID.
        Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, " ab-12 ");
        new SwitchTask(28, new backup.IdLookup(c), new ids.IdCallback(rc)).run();
        idle();
        for (String id : new String[] {"0000-0000", "--", null}) {
            // An all-zero ID, an ID of only dashes and a missing ID each count as unavailable.
            new SwitchTask(29, new ids.IdCallback(rc), id).run();
        }
        ids.IdCallback done = new ids.IdCallback(rc);
        done.completed = true;
        // A callback already marked completed answers nothing more.
        new SwitchTask(29, done, "ab").run();
        assertEquals("[null:unsupported, null:error, ab-12:available, null:unavailable, null:unavailable, null:unavailable]", got.toString());
    }
}
