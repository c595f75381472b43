package audio;

import android.media.AudioTrack;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Releases AudioTracks on a shared background thread that lives while releases are pending. */
public final class TrackReleaser {
    public static final Object RELEASE_LOCK = new Object();
    public static int pendingReleases;
    public static ExecutorService releaseExecutor;

    /** Flushes and releases the track off this thread, then tells the listener on the handler. */
    public static void release(AudioTrack track, Handler handler, platform.ReleaseListener listener) {
        synchronized (RELEASE_LOCK) {
            if (releaseExecutor == null) {
                releaseExecutor = Executors.newSingleThreadExecutor();
            }
            pendingReleases++;
            releaseExecutor.execute(new app.tasks.MultiTask(track, handler, listener, 3));
        }
    }
}
