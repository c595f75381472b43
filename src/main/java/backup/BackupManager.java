package backup;

import android.app.Activity;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import results.ResultCallback;
import shared.PendingRequest;

/** Backup state of the activity: the pending pick or restore, the picked file and the pending write. */
public final class BackupManager {
    /** Runs restores off the UI thread, one at a time. */
    public static final Executor RESTORE_EXECUTOR = Executors.newSingleThreadExecutor();
    public final Activity activity;
    public PendingRequest pendingRequest;
    public Uri pendingUri;
    public ResultCallback pendingWrite;

    public BackupManager(Activity activity) {
        this.activity = activity;
    }

    /** The whole text of the backup at this content URI, as UTF-8. */
    public String readBackup(Uri uri) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
