package app.media.common;

/**
 * Names a piece of media by its id or URI.
 */
public final class MediaItem {
    public final String mediaId;

    public MediaItem(String mediaId) {
        this.mediaId = mediaId;
    }
}
