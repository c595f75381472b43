/*
 * Guard helpers that throw an unchecked exception when a state is false, or when an index falls
 * outside 0 to size minus one.
 */
package app.media.checks;

/** Checks of states and indices. */
public final class Assertions {
    public static void checkState(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }

    public static int checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) throw new IndexOutOfBoundsException();
        return index;
    }
}
