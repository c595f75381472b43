package media;

/** Throws the failures of media setup. */
public final class Failures {
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
