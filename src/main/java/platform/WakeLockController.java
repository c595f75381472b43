package platform;

import android.content.Context;
import android.os.PowerManager;

/** Owns the player's partial wake lock, kept in a holder that guards it. */
public final class WakeLockController {
    public final shared.Holder wakeLockHolder = new shared.Holder();

    public WakeLockController(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLockHolder.value = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ExoPlayer:WakeLockManager");
    }
}
