package player;

import androidx.media3.common.Format;

import media.PlaybackError;

/** A playback failure of the player, with its type and the format involved and its support. */
public class PlayerError extends PlaybackError {
    public final int errorType;
    public final Format format;
    public final int formatSupport;

    public PlayerError(int errorType, Throwable cause, int errorCode, Format format, int formatSupport) {
        super(null, cause, errorCode);
        this.errorType = errorType;
        this.format = format;
        this.formatSupport = formatSupport;
    }
}
