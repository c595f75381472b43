/*
 * Wraps varargs in a fixed-size list backed by the given array.
 */
package collections;

import java.util.Arrays;
import java.util.List;

/** List helpers. */
public final class ListUtil {
    public static List<Object> listOf(Object... items) {
        return Arrays.asList(items);
    }
}
