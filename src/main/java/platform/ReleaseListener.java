package platform;

/** Told when an AudioTrack has been released. */
public interface ReleaseListener {
    void onReleased();
}
