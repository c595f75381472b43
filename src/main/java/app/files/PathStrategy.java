package app.files;

import java.util.HashMap;

/** The roots a file provider serves, by name, under its authority. */
public final class PathStrategy {
    public final String authority;
    /** Root name to root File (raw: the caller casts its entry set). */
    public final HashMap roots = new HashMap();

    public PathStrategy(String authority) {
        this.authority = authority;
    }
}
