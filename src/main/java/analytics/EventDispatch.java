package analytics;

/** The dispatch of one event to a listener: which of the listener's callbacks it calls. */
public final class EventDispatch {
    public final int callback;

    public EventDispatch(int callback) {
        this.callback = callback;
    }

    public void invoke(Collector.Listener listener, Object eventTime, int eventId) {
        listener.onEvent(eventTime, eventId, callback);
    }
}
