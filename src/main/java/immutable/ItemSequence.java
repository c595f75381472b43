package immutable;

/** An unmodifiable copy of an item list. */
public final class ItemSequence extends ItemList {
    private ItemSequence(Object[] items) {
        super(items);
    }

    public static ItemSequence copyOf(ItemList list) {
        return new ItemSequence(list.items.clone());
    }
}
