package shared;

/** A backup pick or restore waiting for the picker's result. */
public final class PendingRequest {
    public final boolean pickOnly;
    /** The ResultCallback to answer. */
    public final Object result;

    public PendingRequest(boolean pickOnly, Object result) {
        this.pickOnly = pickOnly;
        this.result = result;
    }
}
