package playback;

/** Where an audio event comes from (nothing is read from it). */
public final class EventSource {
}
