package playback;

/** Decoder counters of a renderer, handed to the player's counter holders. */
public final class Counters {
}
