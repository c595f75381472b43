package playlist;

import android.net.Uri;

/** One variant stream of a multivariant playlist. */
public final class Variant {
    public final Uri url;

    public Variant(Uri url) {
        this.url = url;
    }
}
