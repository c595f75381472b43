package store;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import kotlin.Unit;

/** The account backup text and the URI it is to be written to. */
public final class AccountStore {
    public final ContentResolver resolver;
    public final Uri target;
    public final String backupText;

    public AccountStore(ContentResolver resolver, Uri target, String backupText) {
        this.resolver = resolver;
        this.target = target;
        this.backupText = backupText;
    }

    /** Replaces the target's content with the backup text (UTF-8). */
    public Unit write() throws IOException {
        try (OutputStream out = resolver.openOutputStream(target, "wt")) {
            out.write(backupText.getBytes(StandardCharsets.UTF_8));
        }
        return Unit.INSTANCE;
    }
}
