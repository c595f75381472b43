package http;

import android.net.Uri;

/** The request of an HTTP load: its URI. */
public class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
