package navigation;

import java.util.HashMap;
import java.util.Map;

/** Registry of route targets, held in its store by entry id. */
public final class Registry {
    public final Store store = new Store();

    /** The targets by entry id. */
    public static final class Store {
        public final Map<Integer, Target> entries = new HashMap<>();
    }
}
