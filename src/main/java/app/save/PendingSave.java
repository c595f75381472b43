package app.save;

import results.ResultCallback;

/** An image save waiting for the storage permission. */
public final class PendingSave {
    public final byte[] bytes;
    public final Object fileName;
    public final ResultCallback result;

    public PendingSave(byte[] bytes, Object fileName, ResultCallback result) {
        this.bytes = bytes;
        this.fileName = fileName;
        this.result = result;
    }
}
