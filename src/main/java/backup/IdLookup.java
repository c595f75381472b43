package backup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Looks up the device's advertising id off the main thread and answers on the main handler. */
public final class IdLookup {
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Context context;

    public IdLookup(Context context) {
        this.context = context;
    }
}
