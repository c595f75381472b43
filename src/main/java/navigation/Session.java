package navigation;

import java.util.Map;
import java.util.function.Consumer;

/** Publishes the registry's route targets to its listener after they change. */
public final class Session {
    public final Registry registry;
    public final Consumer<Map<Integer, Target>> listener;
    public boolean dirty;

    public Session(Registry registry, Consumer<Map<Integer, Target>> listener) {
        this.registry = registry;
        this.listener = listener;
    }

    /** Publishes a copy of the entries when dirty, and clears dirty. */
    public void refresh() {
        if (dirty) {
            dirty = false;
            listener.accept(Map.copyOf(registry.store.entries));
        }
    }
}
