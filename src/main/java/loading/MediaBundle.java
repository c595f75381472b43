package loading;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/** Loads and keeps the text of one media playlist. */
public final class MediaBundle {
    public final Context context;
    public final Uri uri;
    public final Handler handler;
    public boolean loadPending;
    public String playlist;

    public MediaBundle(Context context, Uri uri, Handler handler) {
        this.context = context;
        this.uri = uri;
        this.handler = handler;
    }

    /** Reads the playlist text at the URI (a file or content URI). */
    public void load(Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            playlist = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Loads the playlist again now, or marks a pending load and posts it to the handler. */
    public void refresh(boolean now) {
        if (now) {
            load(uri);
        } else {
            loadPending = true;
            handler.post(new app.tasks.SwitchTask(25, this, uri));
        }
    }
}
