// Stand-in for the advertising-id service's client factory (not part of this app).
package provider;

import android.content.Context;
import android.provider.Settings;

/** Gives an id client, or null when the device has no id service (android_id unset). */
public final class ClientFactory {
    public static client.IdClient create(Context context) {
        boolean present = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) != null;
        return present ? new client.IdClient(context) : null;
    }
}
