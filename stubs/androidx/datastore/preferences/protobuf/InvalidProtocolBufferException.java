// Stand-in for protobuf's InvalidProtocolBufferException, an IOException, as shipped in androidx.datastore (Google Maven only).
package androidx.datastore.preferences.protobuf;

import java.io.IOException;

/** An I/O failure kept as a stored load error. */
public class InvalidProtocolBufferException extends IOException {
    public InvalidProtocolBufferException(String message) {
        super(message);
    }
}
