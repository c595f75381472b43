// Stand-in for the protobuf IOException subclass shipped in androidx.datastore (Google Maven only).
package androidx.datastore.preferences.protobuf;

import java.io.IOException;

/** An I/O failure kept as a stored load error. */
public class k_2 extends IOException {
    public k_2(String message) {
        super(message);
    }
}
