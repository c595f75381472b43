/*
 * Forwards each connectivity broadcast to a SwitchTask of kind 6, together with this receiver and
 * the broadcast's context.
 */
package platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives connectivity broadcasts and has the observer's network type recomputed. */
public final class NetworkReceiver extends BroadcastReceiver {
    public final int kind;
    public final NetworkTypeObserver observer;

    public NetworkReceiver(int kind, NetworkTypeObserver observer) {
        this.kind = kind;
        this.observer = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Run directly rather than posted, so the work finishes inside onReceive.
        new app.tasks.SwitchTask(6, this, context).run();
    }
}
