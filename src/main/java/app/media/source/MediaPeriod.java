package app.media.source;

/**
 * A period of media that a source creates for playback.
 */
public interface MediaPeriod {
}
