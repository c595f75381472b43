/*
 * Maps telephony display info to a network type code for the observer. An override to any of the
 * three NR types gives 10, shown as 5G. Any other override gives 5.
 */
package platform;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

/** Tells the observer whether an LTE connection is shown as 5G (10) or not (5). */
public final class DisplayCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    public final NetworkTypeObserver observer;

    public DisplayCallback(NetworkTypeObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onDisplayInfoChanged(TelephonyDisplayInfo info) {
        int type = info.getOverrideNetworkType();
        boolean nr = type == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
                || type == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE
                || type == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED;
        // Sent on every callback, even when the code is unchanged. The observer stores it and
        // notifies each listener.
        observer.updateNetworkType(nr ? 10 : 5);
    }
}
