/*
 * Answers a backup write's callback from a Kotlin Result. A success gives TRUE. Any failure gives
 * the BACKUP_FILE_FAILED error with a fixed message and null details, and the failure's own
 * exception is not passed on.
 */
package backup;

import kotlin.Result;

/** Runnable that answers a backup write's callback: TRUE, or BACKUP_FILE_FAILED on failure. */
public final class WriteResultTask implements Runnable {
    public final Object outcome;
    public final results.ResultCallback callback;
    public final int kind;

    public WriteResultTask(Object outcome, results.ResultCallback callback, int kind) {
        this.outcome = outcome;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (Result.isSuccess_impl(outcome)) {
            callback.success(Boolean.TRUE);
        } else {
            callback.error("BACKUP_FILE_FAILED", "无法写入账号备份", null);
        }
    }
}
