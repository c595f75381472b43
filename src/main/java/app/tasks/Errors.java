/*
 * Throw helpers: notFound wraps a FileNotFoundException in an unchecked exception, so callers need
 * no throws clause; failed throws IllegalStateException.
 */
package app.tasks;

import java.io.FileNotFoundException;
import java.io.UncheckedIOException;

/** Failures raised by the activity's jobs. */
public final class Errors {
    public static void notFound(String message) {
        throw new UncheckedIOException(new FileNotFoundException(message));
    }

    public static void failed(String message) {
        throw new IllegalStateException(message);
    }
}
