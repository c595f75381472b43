package app.tasks;

import com.albevex.mama_app.MainActivity;

import results.ResultCallback;

/** Background work of the activity; kind 5, the only one used, saves an image. */
public final class BackgroundTask implements Runnable {
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    public BackgroundTask(Object target, Object firstArg, Object secondArg, Object thirdArg, int kind) {
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    /** Saves the bytes under the file name, then answers the callback on the UI thread. */
    @Override
    public void run() {
        MainActivity activity = (MainActivity) target;
        ResultCallback result = (ResultCallback) thirdArg;
        try {
            activity.saveImage((String) secondArg, (byte[]) firstArg);
            activity.runOnUiThread(() -> result.success(Boolean.TRUE));
        } catch (Throwable e) {
            activity.runOnUiThread(() -> result.error("SAVE_FAILED", e.getMessage(), null));
        }
    }
}
