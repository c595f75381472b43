package app.strings;

/** String searches. */
public final class StringSearch {
    /** Index of the last '.', or -1 if none. */
    public static int extensionIndex(String name) {
        return name.lastIndexOf('.');
    }
}
