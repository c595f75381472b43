/*
 * Holds a device's supported encodings and channel counts as a value compared by array contents,
 * so a receiver can tell a real change from a repeat.
 */
package audio;

import android.content.Context;
import android.media.AudioDeviceInfo;

import java.util.Arrays;

/** The encodings and channel counts an audio output device supports. */
public final class OutputCaps {
    public final int[] encodings;
    public final int[] channelCounts;

    public OutputCaps(int[] encodings, int[] channelCounts) {
        this.encodings = encodings;
        this.channelCounts = channelCounts;
    }

    public static OutputCaps forDevice(Context context, Object audioAttributes, AudioDeviceInfo device) {
        return new OutputCaps(device.getEncodings(), device.getChannelCounts());
    }

    @Override
    public boolean equals(Object other) {
        // Both arrays are compared element by element, so instances built from equal arrays are
        // equal; hashCode combines the same two arrays, keeping the two methods consistent.
        return other instanceof OutputCaps o && Arrays.equals(encodings, o.encodings) && Arrays.equals(channelCounts, o.channelCounts);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(encodings) + Arrays.hashCode(channelCounts);
    }
}
