package platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/** Tracks the device's network type code and tells its listeners when it is updated. */
public final class NetworkTypeObserver {
    public final Executor executor = new Handler(Looper.getMainLooper())::post;
    public final List<ValueConsumer> listeners = new CopyOnWriteArrayList<>();
    public int networkType;

    /** Registers for connectivity broadcasts on the executor's thread. */
    public NetworkTypeObserver(Context context) {
        executor.execute(new app.tasks.SwitchTask(5, this, context));
    }

    public void updateNetworkType(int networkType) {
        this.networkType = networkType;
        for (ValueConsumer listener : listeners) {
            listener.accept(networkType);
        }
    }
}
