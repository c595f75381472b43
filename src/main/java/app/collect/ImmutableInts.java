/*
 * Wraps an int array as a fixed list, recording its length once at construction.
 */
package app.collect;

/** A fixed list of ints. */
public final class ImmutableInts {
    public static final ImmutableInts EMPTY = new ImmutableInts(new int[0]);
    public final int[] values;
    public final int length;

    public ImmutableInts(int[] values) {
        this.values = values;
        this.length = values.length;
    }
}
