package coroutines;

import kotlin.coroutines.Continuation;

/** The caller's completion of a coroutine, handed in by the Kotlin side. */
public abstract class Completion implements Continuation {
}
