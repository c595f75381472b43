/*
 * Presents an array as a list; add and set throw because AbstractList leaves them unsupported.
 */
package immutable;

import java.util.AbstractList;

/** An unmodifiable list of items. */
public class ItemList extends AbstractList<Object> {
    final Object[] items;

    /**
     * Stores the array itself, with no copy.
     */
    public ItemList(Object... items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
