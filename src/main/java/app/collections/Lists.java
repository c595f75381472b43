package app.collections;

import java.util.List;

/** List helpers. */
public final class Lists {
    /** An unmodifiable copy. */
    public static List toList(List list) {
        return List.copyOf(list);
    }
}
