package audio;

/** The audio output a routing listener watches; the listener drops it once released. */
public final class OutputSink {
}
