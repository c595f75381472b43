package platform;

import android.os.Build;

/** A label naming the device, for debug output. */
public final class DeviceInfo {
    public static final String LABEL = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT;
}
