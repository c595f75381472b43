package navigation;

/** A route entry: its id and its target (null when it has none). */
public final class Entry {
    private final int id;
    private final Target target;

    public Entry(int id, Target target) {
        this.id = id;
        this.target = target;
    }

    public int getId() {
        return id;
    }

    public Target getTarget() {
        return target;
    }
}
