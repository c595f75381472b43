package playlist;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** Tracks the variant playlists: one media bundle per playlist URL. */
public final class PlaylistTracker {
    public final Listener listener;
    public final Map<Uri, loading.MediaBundle> bundles = new HashMap<>();

    public PlaylistTracker(PlaylistManager owner) {
        listener = new Listener(owner);
    }

    /** Receives the tracker's events on behalf of its owner. */
    public static final class Listener {
        public final PlaylistManager owner;

        public Listener(PlaylistManager owner) {
            this.owner = owner;
        }
    }
}
