// Stand-in for the device's advertising-id service client (not part of this app).
package client;

import android.content.Context;
import android.provider.Settings;

/** Hands back the device's android_id secure setting as its id. */
public final class IdClient {
    public final Context context;

    public IdClient(Context context) {
        this.context = context;
    }

    public void fetch(platform.ValueConsumer callback) {
        callback.accept(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
