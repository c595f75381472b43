package support;

/** Handler of the Dart side's answer to a callback that needs no answer: ignores it. */
public final class ReplyHandler {
    public final int kind;

    public ReplyHandler(int kind) {
        this.kind = kind;
    }

    public void handle(Object answer) {
        // The callbacks using this handler return nothing, so the answer is dropped.
    }
}
