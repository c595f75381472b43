package base;

import android.media.AudioManager;

/** Shared audio manager and a state check. */
public final class Checks {
    public static AudioManager audioManager;

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
