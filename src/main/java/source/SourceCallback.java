package source;

/** Receives the seek data found by a media source. */
public interface SourceCallback {
    void handle(format.SeekData seekData);
}
