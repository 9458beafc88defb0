package app.listeners

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.telephony.SmsManager
import com.cytanor.findmyphonesms.FoundActivity
import com.cytanor.findmyphonesms.MainActivity
import com.cytanor.findmyphonesms.SmsResultReceiver
import java.util.concurrent.atomic.AtomicInteger

/** Outgoing SMS replies and the tracking-session state they belong to. */
object SmsSender {
    // Times the watchdog had to restart the tracking service in this process.
    @JvmField
    val restartCount = AtomicInteger()

    fun isTrackingActive(context: Context): Boolean =
        MainActivity.securePrefs(context).getBoolean("tracking_active", false)

    fun launchFoundWithStoredToken(activity: MainActivity) {
        // Empty string when no token is stored; FoundActivity still starts.
        val token = MainActivity.securePrefs(activity).getString("tracking_token", "")
        activity.startActivity(Intent(activity, FoundActivity::class.java).putExtra("token", token))
    }

    /** Sends [text] to [to]; SmsResultReceiver records how the send went. */
    fun send(context: Context, to: String, text: String) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes every send share one PendingIntent. Its
        // "to" extra is therefore the latest recipient.
        val sent = PendingIntent.getBroadcast(
            context, 0,
            Intent(context, SmsResultReceiver::class.java).putExtra("to", to),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        // No delivery intent is passed, so only the send result is reported.
        context.getSystemService(SmsManager::class.java).sendTextMessage(to, null, text, sent, null)
    }
}
