package audio;

import android.content.Context;
import android.media.AudioDeviceInfo;

/** Keeps the output caps of the routed device and reports each change to its listener. */
public final class CapsReceiver {
    public final Context context;
    public final Object audioAttributes;
    public final platform.ValueConsumer listener;
    public AudioDeviceInfo routedDevice;
    public OutputCaps caps;

    public CapsReceiver(Context context, Object audioAttributes, platform.ValueConsumer listener) {
        this.context = context;
        this.audioAttributes = audioAttributes;
        this.listener = listener;
    }

    public void update(OutputCaps newCaps) {
        if (!newCaps.equals(caps)) {
            caps = newCaps;
            listener.accept(newCaps);
        }
    }
}
