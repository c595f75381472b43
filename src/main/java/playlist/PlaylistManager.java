package playlist;

/** Owns the tracker that keeps one media bundle per variant playlist. */
public final class PlaylistManager {
    public final PlaylistTracker tracker = new PlaylistTracker(this);
}
