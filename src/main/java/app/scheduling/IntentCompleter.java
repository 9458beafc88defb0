/*
 * Releases the wake lock whose id an intent carries and drops it from the shared map. The map is
 * guarded by synchronizing on itself, so code that adds locks must synchronize on the same map.
 */
package app.scheduling;

import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;

/** Ends the work a wakeful broadcast started: releases the wake lock that kept it running. */
public final class IntentCompleter {
    public static final String EXTRA_WAKE_LOCK_ID = "androidx.contentpager.content.wakelockid";
    static final SparseArray<PowerManager.WakeLock> activeWakeLocks = new SparseArray<>();

    private IntentCompleter() {
    }

    public static void complete(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        // A missing extra reads as 0, so such intents have no lock to release.
        if (id == 0) return;
        synchronized (activeWakeLocks) {
            PowerManager.WakeLock lock = activeWakeLocks.get(id);
            if (lock == null) {
                Log.w("IntentCompleter", "No active wake lock id #" + id);
                return;
            }
            lock.release();
            activeWakeLocks.remove(id);
        }
    }
}
