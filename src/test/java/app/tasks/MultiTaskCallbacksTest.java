/*
 * Drives MultiTask through four of its kinds: WebView client and script channel callbacks sent
 * over a message channel, audio track release off the main thread, backup writes answered through
 * a ResultCallback, and route changes published by a navigation session. Each test builds the
 * collaborators and runs the task directly on the test thread. It then inspects what reached the
 * channel, the log, the answer list or the session. The WebView test relies on an InstanceRegistry
 * that maps objects to numeric IDs, because messages carry IDs rather than objects.
 */
package app.tasks;

import static org.junit.Assert.*;

import android.app.Activity;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.*;
import android.webkit.*;
import backup.BackupManager;
import java.lang.reflect.Proxy;
import java.security.*;
import java.security.cert.X509Certificate;
import java.util.*;
import navigation.*;
import messaging.Codec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import results.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class MultiTaskCallbacksTest {
    @Test
    public void webViewCallbacks() {
        List<Object> sent = new ArrayList<>();
        InstanceRegistry reg = new InstanceRegistry();
        // Each outgoing message is recorded as its channel name followed by its decoded arguments.
        ChannelApi api = new ChannelApi(new ApiRegistrar(reg, (c, m, r) -> Collections.addAll(sent, c, Codec.decode(m))));
        WebViewClientBridge b = new WebViewClientBridge(api);
        ScriptChannel s = new ScriptChannel(api);
        WebView v = new WebView(RuntimeEnvironment.getApplication());
        Object cert = new ClientCertRequest() {
            public String[] getKeyTypes() {return null;} public Principal[] getPrincipals() {return null;}
            public String getHost() {return null;} public int getPort() {return 0;} public void ignore() {}
            public void proceed(PrivateKey k, X509Certificate[] c) {} public void cancel() {}
        };
        Object req = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {WebResourceRequest.class}, (p, m, a) -> null);
        reg.addInstance(v, 3);
        reg.addInstance(cert, 4);
        reg.addInstance(req, 5);
        new MultiTask(b, v, cert, 0).run();
        // The bridge and the channel are not yet registered, so both calls log a missing-instance
        // error instead of sending; the second log entry is the channel's.
        new SwitchTask(0, s, "hi").run();
        assertEquals("missing-instance-error", ((ApiError) ShadowLog.getLogsForTag("ErrorSink").get(1).throwable).code);
        reg.addInstance(b, 1);
        reg.addInstance(s, 2);
        // After registration, arguments go out as the registered IDs in long form: bridge 1, view
        // 3, and request 4 or 5.
        new MultiTask(b, v, cert, 0).run();
        new MultiTask(b, v, req, 1).run();
        // Non-ASCII text must survive encoding and decoding unchanged.
        new SwitchTask(0, s, "消息").run();
        // The loading callback does not tolerate a null request.
        assertThrows(NullPointerException.class, () -> new MultiTask(b, v, null, 1).run());
        String p = "dev.flutter.pigeon.webview_flutter_android.";
        assertEquals(List.of(p + "WebViewClient.onReceivedClientCertRequest", List.of(1L, 3L, 4L), p + "WebViewClient.requestLoading",
                List.of(1L, 3L, 5L), p + "JavaScriptChannel.postMessage", List.of(2L, "消息")), sent);
    }

    @Test
    public void trackRelease() throws Exception {
        Thread[] ran = {null};
        AudioTrack t = new AudioTrack(3, 44100, 12, 2, 4096, 1) {
            public void release() {ran[0] = Thread.currentThread(); super.release();}
        };
        boolean[] done = {false};
        // The release runs on a background executor, and the completion callback is posted to the
        // main looper's handler.
        audio.TrackReleaser.release(t, new Handler(Looper.getMainLooper()), () -> done[0] = true);
        assertTrue(audio.TrackReleaser.releaseExecutor.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS));
        // The executor field is expected to be cleared once its work is done.
        assertNull(audio.TrackReleaser.releaseExecutor);
        assertNotEquals(Thread.currentThread(), ran[0]);
        // The callback has only been queued; it runs when the main looper is idled.
        assertFalse(done[0]);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done[0]);
    }

    static ResultCallback answers(List<Object> got) {
        return new ResultCallback() {
            public void success(Object r) {got.add(r);}
            public void error(String code, String m, Object d) {got.add(code);}
        };
    }

    @Test
    public void backupWrite() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).get();
        BackupManager m = new BackupManager(a);
        List<Object> got = new ArrayList<>();
        ResultCallback cb = answers(got);
        var cr = a.getContentResolver();
        var o = new java.io.ByteArrayOutputStream();
        Shadows.shadowOf(cr).registerOutputStream(Uri.EMPTY, o);
        // Kind 6 writes the store's text through the content resolver, and the registered stream
        // shows the UTF-8 bytes.
        new MultiTask(new store.AccountStore(cr, Uri.EMPTY, "账号"), m, cb, 6).run();
        assertEquals("账号", o.toString("UTF-8"));
        // An unregistered content URI cannot be opened.
        new MultiTask(new store.AccountStore(cr, Uri.parse("content://x"), ""), m, cb, 6).run();
        m.pendingWrite = cb;
        new MultiTask(m, answers(got), kotlin.Unit.INSTANCE, 7).run();
        new MultiTask(m, cb, new kotlin.Result.Failure(new Exception()), 7).run();
        assertEquals(List.of(true, "BACKUP_FILE_FAILED", "BACKUP_FILE_FAILED"), got);
    }

    @Test
    public void routeChange() {
        List<Object> pub = new ArrayList<>();
        Session s = new Session(new Registry(), pub::add);
        Host h = new Host(s);
        RouteHandler r = new RouteHandler(new RouteHandler.Owner(h));
        Target t = new Target();
        s.dirty = true;
        // Three route entries go through the same handler with the session marked dirty. Only two
        // publications are expected, an empty map and one holding target 7, and the last name, c,
        // becomes current.
        new MultiTask(r, "a", new Entry(8, null), 8).run();
        new MultiTask(r, "b", new Entry(7, t), 8).run();
        new MultiTask(r, "c", new Entry(9, null), 8).run();
        assertEquals("c", h.currentName);
        assertEquals(List.of(Map.of(), Map.of(7, t)), pub);
    }
}
