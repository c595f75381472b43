/*
 * Helpers that always throw; invalidIndex builds its message by concatenation, e.g. ("Index ", 5,
 * " size ", 3) gives "Index 5 size 3".
 */
package app.media.common;

/** Argument and index failures. */
public final class Failures {
    public static void invalidArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void invalidIndex(String prefix, int index, String middle, int size) {
        throw new IndexOutOfBoundsException(prefix + index + middle + size);
    }
}
