package render;

/** Guards a platform view's frame state with its lock. */
public final class FrameGuard {
    public final Object lock = new Object();
    public boolean frameAvailable;

    /** Drops the pending frame. */
    public void reset() {
        frameAvailable = false;
    }
}
