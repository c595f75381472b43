package backup;

/** Answers an id request without an id: 0 when there is no id service, 1 when the lookup failed. */
public final class ResultTask implements Runnable {
    public final ids.IdCallback callback;
    public final int reason;

    public ResultTask(ids.IdCallback callback, int reason) {
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run() {
        callback.deliver(null, reason == 0 ? "unsupported" : "error");
    }
}
