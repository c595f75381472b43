/*
 * Not an assertion test: it starts MainActivity under Robolectric and sends one saveImage call
 * through the app's method channel, as the Dart side would. It waits for the answer and prints it
 * together with the MediaStore image rows and the diagnostics device info, so where a saved image
 * ends up can be inspected by hand.
 */
package com.albevex.mama_app;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.provider.MediaStore;
import app.diagnostics.PlaybackDiagnostics;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import results.ResultCallback;

/** Starts the app under Robolectric, saves an image for the Dart side and prints where it went. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StringBuilder answer = new StringBuilder();
        // The Dart side: saveImage of a few PNG bytes, through the app's channel.
        activity.flutterEngine.invokeMethod("mama/native", "saveImage", Map.of("bytes", new byte[] {(byte) 0x89, 'P', 'N', 'G'}, "name", "start.png"),
                new ResultCallback() {
                    public void success(Object r) { answer.append(r); }
                    public void error(String c, String m, Object d) { answer.append(c); }
                });
        // The save answers through the main looper, so the loop keeps idling it. There is no time
        // limit, so a save that never answers blocks the test.
        while (answer.length() == 0) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The chosen columns show each entry's folder, name, pending state and file path.
        try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.getContentUri("external_primary"),
                new String[] {"_id", "relative_path", "_display_name", "is_pending", "_data"}, null, null, null)) {
            System.out.println("saveImage -> " + answer + ", MediaStore:\n" + DatabaseUtils.dumpCursorToString(c));
        }
        System.out.println(PlaybackDiagnostics.buildDeviceInfo());
    }
}
