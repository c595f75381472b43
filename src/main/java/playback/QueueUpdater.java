package playback;

/** Passes the playback thread's period queue to the analytics collector. */
public final class QueueUpdater {
    public final analytics.Collector analyticsCollector;

    public QueueUpdater(analytics.Collector analyticsCollector) {
        this.analyticsCollector = analyticsCollector;
    }
}
