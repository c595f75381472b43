package app.media.entries;

/** An entry of a media table. */
public class Entry {
}
