package app.tasks;

import java.util.IdentityHashMap;
import java.util.Map;

/** Native instances known to the Dart side, each under the id both sides use for it. */
public final class InstanceRegistry {
    private final Map<Object, Long> ids = new IdentityHashMap<>();

    public void addInstance(Object instance, long id) {
        ids.put(instance, id);
    }

    public boolean containsInstance(Object instance) {
        return ids.containsKey(instance);
    }

    /** The id of a registered instance, null for an unknown one. */
    public Long getIdentifier(Object instance) {
        return ids.get(instance);
    }
}
