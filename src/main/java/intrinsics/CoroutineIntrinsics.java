package intrinsics;

import coroutines.Completion;

import functions.TwoArgFunction;

import kotlin.Result;
import kotlin.coroutines.Continuation;

/** Creates and intercepts coroutines started from Java. */
public final class CoroutineIntrinsics {
    /** Returned by a function that suspended; its completion is resumed later. */
    public static final Object COROUTINE_SUSPENDED = new Object();

    /** When resumed, runs function(receiver, completion) and resumes completion with its outcome. */
    public static Continuation createCoroutineUnintercepted(TwoArgFunction function, Completion receiver, Completion completion) {
        return result -> {
            Object value;
            try {
                value = function.invoke(receiver, completion);
            } catch (Throwable t) {
                value = Result.constructor_impl(new Result.Failure(t));
            }
            if (value != COROUTINE_SUSPENDED) completion.resumeWith(value);
        };
    }

    /** There is no dispatcher in this app, so the continuation runs as is. */
    public static Continuation intercepted(Continuation continuation) {
        return continuation;
    }
}
