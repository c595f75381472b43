/*
 * Checks under Robolectric how PlaybackDiagnostics turns the device and playback errors into flat
 * maps of strings and numbers. It also covers the class's reflection, truncation and
 * coroutine-start helpers. The device test rewrites Build.MODEL through reflection and restores it
 * in a finally block, so later tests see the real value. The error tests build exception chains by
 * hand and read single keys from the returned map, so those keys are what is being checked.
 */
package app.diagnostics;

import static app.diagnostics.PlaybackDiagnostics.*;
import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.net.Uri;
import android.os.Build;
import androidx.media3.common.Format;
import codec.*;
import coroutines.Completion;
import http.*;
import intrinsics.CoroutineIntrinsics;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import kotlin.Result;
import media.PlaybackError;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import player.PlayerError;

@RunWith(RobolectricTestRunner.class)
public class PlaybackDiagnosticsTest {
    /**
     * Completion that only records what it is resumed with, so a test can see whether and how a
     * coroutine finished.
     */
    static class Sink extends Completion {
        Object result;
        public void resumeWith(Object r) { result = r; }
    }

    /**
     * Wraps the cause in a PlaybackError with the given error code and no message, which is the
     * shape most error cases here need.
     */
    static Map<?, ?> describe(int code, Throwable cause) {
        return describeError(new PlaybackError(null, cause, code));
    }

    /**
     * A 503 HTTP failure for the given path on a fixed host; only the path varies, and it alone
     * drives the resource role read from the error.
     */
    static HttpStatusError http(String path) {
        return new HttpStatusError(503, new DataSpec(Uri.parse("http://h" + path)));
    }

    @Test
    public void deviceInfo() {
        String model = Build.MODEL;
        try {
            // A space and a slash in the model are expected to become underscores, and the whole
            // toString is compared, so the map's key order matters.
            setStaticField(Build.class, "MODEL", "a b/c");
            assertEquals("{engine=exoplayer, engine_version=1.9.2, os_family=android, os_version=35, os_version_kind=sdk_int, "
                    + "device_model=a_b_c, device_model_state=reported, decoder_state=not_observed}", buildDeviceInfo().toString());
            // An empty model counts as not exposed rather than as a reported blank.
            setStaticField(Build.class, "MODEL", "");
            assertEquals("not_exposed", buildDeviceInfo().get("device_model_state"));
        } finally {
            setStaticField(Build.class, "MODEL", model);
        }
    }

    @Test
    public void describesErrors() {
        // Codes outside the known table are named by range: a large code is custom and a negative
        // one is invalid.
        assertEquals("custom error code", describe(1000000, null).get("exo"));
        assertEquals("invalid error code", describe(-1, null).get("exo"));
        Format format = new Format();
        format.sampleMimeType = "video/avc";
        format.codecs = "avc9";
        format.height = 720;
        // With a Format attached, its MIME type appears with the slash replaced by a colon, next
        // to the height and the format support.
        assertTrue(describeError(new PlayerError(1, null, 4003, format, 3)).toString()
                .endsWith("not_observed, native_error_type=1, format_support=3, media_mime=video:avc, video_height=720}"));
        // The decoder name comes from the outermost codec info, OMX.a, while the HTTP status and
        // the role come from the innermost cause.
        var info = describe(4001, new DecoderInitError(new CodecInfo("OMX.a")).initCause(
                new DecoderError(new CodecInfo("x.b")).initCause(http("/k.key"))));
        assertEquals("DecoderInitError>DecoderError>HttpStatusError", info.get("cause"));
        assertEquals("OMX.a", info.get("decoder"));
        assertEquals("observed", info.get("decoder_state"));
        assertEquals(503, info.get("http"));
        assertEquals("key", info.get("resource_role"));
        Throwable deep = new Exception();
        // This makes six exceptions in all, but the asserted chain names only five, so the walk
        // stops at a depth of five.
        for (int i = 0; i < 5; i++) deep = new Exception(deep);
        assertEquals("Exception>".repeat(4) + "Exception", describe(2000, deep).get("cause"));
        // The extension check ignores case and the query string, whose .ts would otherwise suggest
        // a fragment.
        assertEquals("manifest", describe(2004, http("/a/I.M3U8?x=.ts")).get("resource_role"));
        assertEquals("fragment", describe(2004, http("/s.m4s")).get("resource_role"));
    }

    @Test
    public void createReflectionErrorAndTruncate() {
        assertNotNull(create(null, 0));
        assertNotNull(create(null, 1));
        assertThrows(IllegalArgumentException.class, () -> create(null, 2));
        Exception state = new IllegalStateException(), checked = new Exception();
        // A runtime target exception is rethrown as itself, while a checked one comes back
        // wrapped, as the cause.
        assertSame(state, assertThrows(RuntimeException.class, () -> handleReflectionError("m", new InvocationTargetException(state))));
        assertSame(checked, assertThrows(RuntimeException.class, () -> handleReflectionError("m", new InvocationTargetException(checked))).getCause());
        // An access failure returns normally instead of throwing.
        handleReflectionError("m", new IllegalAccessException());
        // A 128-character string comes back with 127 characters.
        assertEquals("x".repeat(127), truncate("x".repeat(128)));
    }

    @Test
    public void startsCoroutine() {
        Sink receiver = new Sink(), done = new Sink();
        // A block that returns at once resumes the completion with that value, here the receiver
        // and completion it was handed.
        startCoroutine((a, b) -> new Object[] {a, b}, receiver, done);
        assertArrayEquals(new Object[] {receiver, done}, (Object[]) done.result);
        RuntimeException boom = new RuntimeException();
        startCoroutine((a, b) -> { throw boom; }, receiver, done);
        assertSame(boom, Result.exceptionOrNull_impl(done.result));
        done.result = null;
        // A suspended marker must leave the completion untouched, so the result that was reset to
        // null stays null.
        startCoroutine((a, b) -> CoroutineIntrinsics.COROUTINE_SUSPENDED, receiver, done);
        assertNull(done.result);
    }
}
