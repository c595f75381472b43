/*
 * Obtains the platform's media metrics manager from the given context and opens one playback
 * session through it, which the reporter keeps for reporting playback events.
 */
package analytics;

import android.content.Context;
import android.media.metrics.MediaMetricsManager;
import android.media.metrics.PlaybackSession;

/** Reports playback events to the platform's media metrics session. */
public final class MetricsReporter {
    public final PlaybackSession session;

    public MetricsReporter(Context context) {
        MediaMetricsManager manager = (MediaMetricsManager) context.getSystemService(Context.MEDIA_METRICS_SERVICE);
        session = manager.createPlaybackSession();
    }
}
