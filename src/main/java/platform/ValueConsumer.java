package platform;

/** Receives one value handed over by a deferred task. */
public interface ValueConsumer {
    void accept(Object value);
}
