package app.paths;

import java.io.File;

/** Failures about a file path. */
public final class PathFailures {
    public static void fail(File file, String message) {
        throw new IllegalArgumentException(message + file);
    }
}
