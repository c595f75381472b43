package shared;

/** A mutable box for one value, also used as a lock. */
public final class Holder {
    public Object value;

    /** Stores the value in the holder. */
    public static void dispatch(Object holder, Object value) {
        ((Holder) holder).value = value;
    }
}
