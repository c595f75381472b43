// Stand-in for kotlin.coroutines.Continuation of the Kotlin runtime.
package kotlin.coroutines;

/** Where a suspended computation continues with its result (a value or a Result.Failure). */
public interface Continuation {
    void resumeWith(Object result);
}
