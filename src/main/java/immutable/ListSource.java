package immutable;

/** Items gathered for a list, built into an item list by {@link #toList()}. */
public final class ListSource {
    private final Object[] items;

    public ListSource(Object... items) {
        this.items = items;
    }

    public ItemList toList() {
        return new ItemList(items.clone());
    }
}
