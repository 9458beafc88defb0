package androidx.fragment.app

import android.content.Intent
import androidx.activity.OnBackPressedCallback
import com.cytanor.findmyphonesms.RingingActivity
import com.cytanor.findmyphonesms.StopRingtoneReceiver

/** Back on the ringing screen does what its Stop button does. */
internal class RingingBackCallback(private val activity: RingingActivity) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        // Stopping goes through the same receiver the Stop button uses, so back and Stop end the
        // ring the same way.
        activity.sendBroadcast(Intent(activity, StopRingtoneReceiver::class.java))
        activity.finish()
    }
}
