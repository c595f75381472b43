package playback;

/** Lock that is free once the decoder counters are up to date. */
public final class Monitor {
}
