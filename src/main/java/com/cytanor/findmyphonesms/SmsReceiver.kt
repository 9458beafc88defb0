package com.cytanor.findmyphonesms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Telephony
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.listeners.SmsSender
import app.util.MapUtils

/**
 * Incoming SMS: the owner's trigger word rings the phone, the location trigger (Pro) opens a
 * tracking session and replies with the position. Both follow the cached licence: a trial use
 * is counted, and the last one starts the purchase reminder.
 */
class SmsReceiver : BroadcastReceiver() {

    companion object {
        private const val RING_TRIALS = 3
        private const val PRO_TRIALS = 2
    }

    override fun onReceive(context: Context, intent: Intent) {
        val messages = Telephony.Sms.Intents.getMessagesFromIntent(intent)
        val sender = messages?.firstOrNull()?.originatingAddress ?: return
        val text = messages.joinToString("") { it.messageBody ?: "" }.trim()
        val prefs = MainActivity.securePrefs(context)
        val status = prefs.getString("license_status", null)
        when {
            text.isEmpty() -> return
            text.equals(prefs.getString("trigger", "Ring")?.trim(), ignoreCase = true) -> ring(context, prefs, status)
            // "findme" until the owner saves another, as the main screen shows it.
            text.equals(prefs.getString("location_trigger", "findme")?.trim(), ignoreCase = true) ->
                locate(context, prefs, status, sender)
        }
    }

    private fun ring(context: Context, prefs: SharedPreferences, status: String?) {
        if (status != "ACTIVATED") {
            val used = prefs.getInt("local_trial_count", 0)
            if (status != "IN_TRIAL" || used >= RING_TRIALS) return
            prefs.edit(commit = true) { putInt("local_trial_count", used + 1) }
            trialUsed(context, used + 1 == RING_TRIALS)
        }
        ContextCompat.startForegroundService(context, Intent(context, AlarmService::class.java))
    }

    private fun locate(context: Context, prefs: SharedPreferences, status: String?, sender: String) {
        if (!prefs.getBoolean("pro_consent", false)) return
        if (prefs.getString("tier", "STANDARD") != "PRO") {
            val used = prefs.getInt("pro_trial_count", 0)
            if ((status != "IN_TRIAL" && status != "ACTIVATED") || used >= PRO_TRIALS) return
            prefs.edit(commit = true) { putInt("pro_trial_count", used + 1) }
            trialUsed(context, used + 1 == PRO_TRIALS)
        }
        LocationTrackingService.startSession(context)
        val mode = prefs.getString("location_sms_link_mode", "OFFLINE_ONLY")
        if (mode == "ALWAYS" || (mode == "OFFLINE_ONLY" && !hasNetwork(context))) {
            SmsSender.send(context, sender, context.getString(R.string.sms_location_reply, mapLink(context)))
        }
    }

    private fun trialUsed(context: Context, last: Boolean) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.cytanor.findmyphonesms.TRIAL_USED"))
        if (last) MapUtils.scheduleReminder(context, true)
    }

    private fun hasNetwork(context: Context): Boolean {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        return cm.getNetworkCapabilities(cm.activeNetwork)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    private fun mapLink(context: Context): String {
        val locations = context.getSystemService(LocationManager::class.java)
        val fix = try {
            locations.getProviders(true).mapNotNull { locations.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
        return if (fix == null) context.getString(R.string.sms_location_pending)
        else "https://maps.google.com/?q=${fix.latitude},${fix.longitude}"
    }
}
