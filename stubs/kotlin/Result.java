// Stand-in for kotlin.Result of the Kotlin runtime, with the members under the names Java calls.
package kotlin;

/** A Kotlin Result as it is held at run time: the value itself, or a Failure. */
public final class Result {
    public static Object constructor_impl(Object value) {
        return value;
    }

    public static boolean isSuccess_impl(Object value) {
        return !(value instanceof Failure);
    }

    public static Throwable exceptionOrNull_impl(Object value) {
        return value instanceof Failure ? ((Failure) value).exception : null;
    }

    /** The failed outcome, holding what was thrown. */
    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
