/*
 * Lets an activity wake the screen and show over the lock screen, then asks to dismiss the
 * keyguard.
 */
package app.screen

import android.app.Activity
import android.app.KeyguardManager

/** Window behaviour of the ringing screen from API 27. */
object LockScreenHelper {
    @JvmStatic
    fun turnScreenOn(activity: Activity) {
        activity.setTurnScreenOn(true)
    }

    @JvmStatic
    fun showOverLockScreen(activity: Activity) {
        activity.setShowWhenLocked(true)
        // A null service skips the dismiss request; the empty callback ignores its outcome.
        activity.getSystemService(KeyguardManager::class.java)?.requestDismissKeyguard(activity, object : KeyguardManager.KeyguardDismissCallback() {})
    }
}
