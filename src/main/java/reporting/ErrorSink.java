package reporting;

import android.util.Log;

/** Reports errors that cannot be thrown back to a caller by logging them. */
public final class ErrorSink {
    public static void report(Throwable error) {
        Log.e("ErrorSink", error.toString(), error);
    }
}
