package app.io;

import java.io.Closeable;

/** Closing after a failure. */
public final class CloseableUtils {
    /** Closes, adding a failure of the close to the given one as suppressed. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
