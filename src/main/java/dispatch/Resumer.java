package dispatch;

import kotlin.coroutines.Continuation;

/** Resumes continuations with a value. */
public final class Resumer {
    public static void resumeCancellable(Object value, Continuation continuation) {
        continuation.resumeWith(value);
    }
}
