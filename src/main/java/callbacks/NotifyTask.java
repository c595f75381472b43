package callbacks;

/** Runnable that tells a release listener (kind 16) that its AudioTrack was released. */
public final class NotifyTask implements Runnable {
    public final int kind;
    public final Object target;

    public NotifyTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((platform.ReleaseListener) target).onReleased();
    }
}
