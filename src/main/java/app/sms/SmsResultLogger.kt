package app.sms

import android.content.Context
import androidx.core.content.edit
import com.cytanor.findmyphonesms.MainActivity

/** Keeps the outcome of the last GPS SMS, which the main screen shows. */
object SmsResultLogger {
    @JvmStatic
    fun log(context: Context, status: String, recipient: String?) {
        // commit = true writes before log returns, and a null recipient is stored as an empty
        // string.
        MainActivity.securePrefs(context).edit(commit = true) {
            putString("sms_last_status", status)
            putLong("sms_last_time", System.currentTimeMillis())
            putString("sms_last_to", recipient ?: "")
        }
    }
}
