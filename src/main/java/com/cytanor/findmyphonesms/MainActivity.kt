/*
 * Shows the app's main screen. It checks the device's license through a Firebase callable
 * function, keeps the answer in an encrypted preference store, and draws the license, trial, Pro
 * and permission cards from that stored state. onCreate binds the views and listeners. Then it
 * either shows a cached, online-verified ACTIVATED state at once and refreshes it quietly, or
 * shows a connecting screen until checkStatus answers or falls back to the cache. checkStatus ends
 * in updateLicenseUi, which calls updateProControls and updateTrialSummary, so every card is
 * redrawn from the same stored status and ring count. Settings write to the shared store as they
 * change, and masked trigger fields are revealed only after a biometric or device-credential
 * check.
 */
package com.cytanor.findmyphonesms

import android.Manifest
import android.app.KeyguardManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.net.toUri
import androidx.core.os.ConfigurationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import app.listeners.DeviceActionClickListener
import app.listeners.DurationSeekListener
import app.listeners.MainBackgroundTask
import app.listeners.MainClickListener
import app.listeners.MainResultCallback
import app.listeners.SmsSender
import app.listeners.UpdateCheckTask

import com.google.android.material.card.MaterialCardView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

import security.AccessChecker

import java.util.Date
import java.util.Locale

/**
 * License status, tier, trial counts, triggers and switch states live in prefs() rather than in
 * fields, so a recreated activity rebuilds the same screen by reading them back.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var connectingLayout: LinearLayout
    private lateinit var connectingProgress: ProgressBar
    private lateinit var centerStatusTextView: TextView
    private lateinit var btnRetry: Button
    private lateinit var btnFoundOffline: Button
    private lateinit var mainScroll: View
    private lateinit var mainContent: LinearLayout
    private lateinit var permissionBanner: MaterialCardView
    private lateinit var permissionBannerBody: TextView
    private lateinit var btnFixPermissions: Button
    private lateinit var statusBanner: MaterialCardView
    private lateinit var statusIcon: TextView
    private lateinit var statusTextView: TextView
    private lateinit var activatedLicenseTextView: TextView
    /**
     * Internal rather than private, so other classes in the module that are handed this activity,
     * such as the listener objects built with it, can reach the view.
     */
    internal lateinit var licenseCodeInput: EditText
    private lateinit var licenseInputLayout: TextInputLayout
    private lateinit var btnHaveCode: TextView
    private lateinit var activateLicenseButton: Button
    internal lateinit var btnBuyLicense: Button
    private lateinit var licenseButtonsLayout: LinearLayout
    internal lateinit var triggerInput: EditText
    private lateinit var triggerInputLayout: TextInputLayout
    private lateinit var ringtoneBtn: Button
    private lateinit var durationSeek: SeekBar
    internal lateinit var durationText: TextView
    private lateinit var maxVolSwitch: SwitchCompat
    private lateinit var silentSwitch: SwitchCompat
    private lateinit var vibrateSwitch: SwitchCompat
    private lateinit var flashLedSwitch: SwitchCompat
    private lateinit var showOnLockSwitch: SwitchCompat
    private lateinit var testBtn: Button
    private lateinit var permBtn: Button
    private lateinit var btnEnableBackground: Button
    internal lateinit var btnCheckUpdate: Button
    private lateinit var btnContactUs: Button
    private lateinit var btnWhatsApp: Button
    private lateinit var functions: FirebaseFunctions

    /**
     * Starts false and is set by the first onResume, which returns early because onCreate has
     * already started a status check.
     */
    private var resumedOnce = false
    internal var licenseEntryOpen = false
    /**
     * Price-bearing button labels built in checkStatus from the server's price. Both stay null
     * until a price arrives, and every reader falls back to the plain string resource.
     */
    internal var buyLabel: String? = null
    internal var upgradeLabel: String? = null
    // The ring count of the last updateLicenseUi, so updateProControls redraws the trial summary
    // with the same count as the status banner.
    private var lastRingCount: Int? = null

    internal val TAG = "MainActivity"
    // The web API's address; the "findmyphonesms.api" setting points it elsewhere.
    private val API = System.getProperty("findmyphonesms.api", "https://api.example")
    internal val VERSION_INFO_URL = "$API/getVersionInfo?flavor=pro"
    internal val DOWNLOAD_URL = "https://app.example/download-pro"
    internal val PRICING_URL = "$API/getPricing"

    /**
     * The encrypted store is built on the first prefs() call and then reused for the rest of this
     * activity instance's life, so the costly create runs once per instance instead of on each
     * read.
     */
    private val prefsHolder = lazy {
        securePrefs(this)
    }

    // Refreshes the Pro cards when a personal trial has been used elsewhere.
    private val trialUsedReceiver = object : BroadcastReceiver() {
        // LocalBroadcastManager delivers on the main thread, so the receiver can touch views
        // directly.
        override fun onReceive(context: Context?, intent: Intent?) {
            updateProControls()
        }
    }

    /**
     * Result launchers have to be registered while the activity is being constructed, before it
     * reaches STARTED, which is why they are field initializers and not set up in a click handler.
     */
    internal val ringtonePicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainResultCallback(this, 0))

    /**
     * The callback ignores the grant map and rebuilds the banner from the live permission checks,
     * so partial grants and denials are both reflected.
     */
    internal val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        refreshPermissionBanner()
    }

    /**
     * Bound to the main looper, so the delayed re-mask tasks run on the UI thread. onPause drops
     * every pending callback on it.
     */
    private val handler = Handler(Looper.getMainLooper())

    // A revealed trigger is masked again after a while by MainBackgroundTask kinds 0 and 1.
    private val onTriggerRevealed = Runnable {
        // Focus moves to the revealed field, and a re-mask task is queued for REMASK_DELAY_MS,
        // which is 30 seconds.
        triggerInput.requestFocus()
        handler.postDelayed(MainBackgroundTask(this, 0), REMASK_DELAY_MS)
    }

    private val onProTriggerRevealed = Runnable {
        findViewById<EditText>(R.id.proTriggerInput)?.requestFocus()
        handler.postDelayed(MainBackgroundTask(this, 1), REMASK_DELAY_MS)
    }

    // Action to run once the device credential screen succeeds.
    internal var pendingReveal: (() -> Unit)? = null

    /**
     * pendingReveal is cleared whatever the result, so a cancelled or failed confirmation cannot
     * reveal the field on some later success.
     */
    private val credentialLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) pendingReveal?.invoke()
        pendingReveal = null
    }

    /**
     * Every read and write in this activity goes through here, so all of them hit the same
     * encrypted store that securePrefs opens.
     */
    internal fun prefs(): SharedPreferences = prefsHolder.value

    /**
     * The Secure ANDROID_ID is used as this device's key in every callable request, in the payment
     * links and in the support contact text.
     */
    private fun deviceId(): String = Settings.Secure.getString(
        contentResolver,
        Settings.Secure.ANDROID_ID
    )

    /**
     * Swaps the connecting screen for the scrolling main content and recomputes the permission
     * banner, because the banner is only visible inside that content.
     */
    private fun showMainContent() {
        connectingLayout.visibility = View.GONE
        mainScroll.visibility = View.VISIBLE
        mainContent.visibility = View.VISIBLE
        refreshPermissionBanner()
    }

    /**
     * A blank server message is replaced by the default string. A forced update gets no "Later"
     * button and cannot be cancelled, so Download is the only button that closes it.
     */
    internal fun showUpdateDialog(downloadUrl: String, message: String, isForce: Boolean) {
        val finalMessage = if (message.isBlank()) getString(R.string.update_available_message) else message

        val builder = AlertDialog.Builder(this)
            .setTitle(if (isForce) R.string.update_required_title else R.string.update_available_title)
            .setMessage(finalMessage)
            .setPositiveButton("Download") { _, _ ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))
                startActivity(intent)
            }

        if (isForce) {
            builder.setCancelable(false)
        } else {
            builder.setNegativeButton("Later", null)
        }
        builder.show()
    }

    /**
     * Decides between two offline layouts by whether any license status has ever been cached. With
     * none, only the centered message, Retry and the optional "found" button are shown. With one,
     * the main UI is drawn from the cached status and the note goes into a snackbar.
     */
    private fun showOfflineState(centerText: String, snackbarText: String) {
        val cachedStatus = prefs().getString("license_status", null)
        if (cachedStatus == null) {
            // No cached license — show standalone offline layout
            connectingProgress.visibility = View.GONE
            btnRetry.visibility = View.VISIBLE
            // The offline "found" button only shows while tracking is active, because it opens
            // FoundActivity with the stored tracking token.
            btnFoundOffline.visibility = if (SmsSender.isTrackingActive(this)) View.VISIBLE else View.GONE
            centerStatusTextView.text = centerText
            connectingLayout.visibility = View.VISIBLE
            mainScroll.visibility = View.GONE
            mainContent.visibility = View.GONE
        } else {
            // Cached license exists — show main UI with snackbar
            showMainContent()
            // Passing a null ring count makes the trial counters rely only on the locally stored
            // count.
            updateLicenseUi(cachedStatus, null)
            showSnackbar(snackbarText)
        }
    }

    internal fun showSnackbar(message: String) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show()
    }

    private fun checkConnectivity(deviceId: String) {
        // A network counts as usable only if its capabilities report Wi-Fi, cellular or Ethernet
        // transport. With no active network, caps is null and the offline path is taken.
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork
        val caps = network?.let { cm.getNetworkCapabilities(it) }
        val hasNetwork = caps != null && (
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        )
        if (hasNetwork) {
            connectingProgress.visibility = View.VISIBLE
            btnRetry.visibility = View.GONE
            btnFoundOffline.visibility = View.GONE
            centerStatusTextView.text = getString(R.string.connecting_verify)
            connectingLayout.visibility = View.VISIBLE
            mainScroll.visibility = View.GONE
            mainContent.visibility = View.GONE
            // The connecting screen stays up until checkStatus finishes. Its completion listener
            // then switches to the main content or to the offline state.
            checkStatus(deviceId)
        } else {
            val msg = getString(R.string.connecting_offline)
            showOfflineState(msg, msg)
        }
    }

    // A trial can start only if it was never used (neither ring nor map).
    private fun canStartTrial(): Boolean =
        prefs().getString("license_status", null) != "TRIAL_EXPIRED" &&
            prefs().getInt("local_trial_count", 0) == 0 &&
            prefs().getInt("pro_trial_count", 0) == 0

    /**
     * Builds one localized label per missing grant and shows the banner only when at least one is
     * missing. Checks that exist only on newer releases are gated: notifications from API 33,
     * full-screen intents from API 34, background location from API 29. With SMS receive and
     * location missing, the body lists those two labels joined by ", ".
     */
    private fun refreshPermissionBanner() {
        val missing = ArrayList<String>()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            missing.add(getString(R.string.perm_missing_receive_sms))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            missing.add(getString(R.string.perm_missing_notifications))
        }
        // Do Not Disturb policy access is a special access that is granted in system settings
        // rather than as a runtime permission, so it is read from NotificationManager.
        if (!getSystemService(NotificationManager::class.java).isNotificationPolicyAccessGranted) {
            missing.add(getString(R.string.perm_missing_dnd))
        }
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // This check is true only after the user has exempted this package from battery
        // optimizations.
        if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
            missing.add(getString(R.string.perm_missing_battery))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !getSystemService(NotificationManager::class.java).canUseFullScreenIntent()) {
            missing.add(getString(R.string.perm_missing_full_screen))
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missing.add(getString(R.string.perm_missing_location))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missing.add(getString(R.string.perm_missing_background_location))
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            missing.add(getString(R.string.perm_missing_send_sms))
        }
        // When nothing is missing the banner is hidden and its body text is left as it was.
        permissionBanner.visibility = if (missing.isNotEmpty()) View.VISIBLE else View.GONE
        if (missing.isNotEmpty()) {
            permissionBannerBody.text = getString(R.string.perm_banner_body_detailed, missing.joinToString(", "))
        }
    }

    /**
     * Asks the server for this device's status, then stores it and marks the cache as verified
     * online. Next it relabels the buy buttons from the price, stores the tier and location
     * trigger, and finally redraws the UI. Any failure, whether network or server, falls back to
     * showOfflineState.
     */
    private fun checkStatus(deviceId: String) {
        functions
            .getHttpsCallable("checkStatus")
            .call(mapOf("deviceId" to deviceId))
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Parse the response map
                    val data = task.result.data as? Map<*, *>

                    // 1. Extraction and Caching of License Status
                    val status = (data?.get("status") as? String) ?: "UNKNOWN"
                    // The write is committed synchronously, so the cache-first boot check on the
                    // next launch sees the status and the verified flag together.
                    prefs().edit(commit = true) {
                        putString("license_status", status)
                            .putBoolean("is_verified_online", true)
                    }

                    // 2. Extraction de Ring Count
                    val ringCount = (data?.get("ringCount") as? Number)?.toInt()

                    // 3. Extraction of Localized Pricing Information
                    val priceCurrency = data?.get("priceCurrency") as? String
                    // Any number type is accepted, so a whole-number price decoded as an integer
                    // still relabels the buttons.
                    val priceAmount = (data?.get("priceAmount") as? Number)?.toDouble()

                    // For example, priceAmount 4.5 with currency "eur" is formatted as "4.50 EUR".
                    // A missing currency is treated as USD.
                    if (priceAmount != null) {
                        val formattedPrice = formatPrice(priceCurrency ?: "USD", priceAmount)
                        buyLabel = getString(R.string.buy_license_price, formattedPrice)
                        upgradeLabel = getString(R.string.pro_upgrade_card_btn_upgrade_price, formattedPrice)
                        // The buy button is only relabelled while it is showing; when it is
                        // hidden, its text is set again from buyLabel when it next becomes
                        // visible.
                        if (btnBuyLicense.visibility == View.VISIBLE) btnBuyLicense.text = buyLabel
                        // Redrawn here so the upgrade card picks up upgradeLabel at once.
                        updateProControls()
                    }

                    // 4. Pro tier settings
                    val tier = data?.get("tier") as? String
                    // The server's copy of the location trigger wins over the local one on every
                    // successful check.
                    val locTrigger = data?.get("locationTrigger") as? String
                    prefs().edit(commit = true) {
                        if (tier != null) putString("tier", tier)
                        // A missing or blank trigger removes the stored trigger and the Pro
                        // consent flag together. An existing trigger is kept only when the server
                        // sends a non-blank value.
                        if (locTrigger.isNullOrBlank()) {
                            remove("location_trigger")
                            remove("pro_consent")   // lapsed/unset -> re-consent on next Pro use
                        } else putString("location_trigger", locTrigger)
                    }

                    // The main content is shown before updateLicenseUi runs, so the permission
                    // banner and the cards are refreshed in the same pass.
                    showMainContent()
                    // An unrecognized status, including the "UNKNOWN" default used when the reply
                    // has no status, is drawn as not activated.
                    updateLicenseUi(status, ringCount)
                } else {
                    // Server unreachable — fall back to cached license if available
                    showOfflineState(getString(R.string.connecting_server_error), getString(R.string.connecting_cache))
                }
            }
    }

    /**
     * The button is disabled and relabelled for the duration of the call, then restored whatever
     * the outcome. On success the code is stored, entry mode is closed and checkStatus runs again,
     * so the screen is redrawn from the server's new status. Any failure, network errors included,
     * shows the same invalid-code snackbar.
     */
    internal fun activateLicense(deviceId: String, code: String) {
        activateLicenseButton.isEnabled = false
        activateLicenseButton.text = getString(R.string.activating)
        functions
            .getHttpsCallable("activateLicense")
            .call(mapOf("deviceId" to deviceId, "licenseCode" to code))
            .addOnCompleteListener { task ->
                activateLicenseButton.isEnabled = true
                activateLicenseButton.text = getString(R.string.activate)
                if (task.isSuccessful) {
                    prefs().edit(commit = true) { putString("license_code", code) }
                    licenseEntryOpen = false
                    checkStatus(deviceId)
                } else {
                    showSnackbar("Invalid license code")
                }
            }
    }

    /**
     * With the default true the check is user-visible: a snackbar appears and the button is
     * disabled. onCreate passes false so the launch-time check is silent.
     */
    internal fun checkForUpdates(showNoUpdateDialog: Boolean = true) {
        if (showNoUpdateDialog) {
            showSnackbar(getString(R.string.checking_updates))
            btnCheckUpdate.isEnabled = false
        }
        // Version info is fetched off the UI thread.
        Thread(UpdateCheckTask(this, showNoUpdateDialog, 0)).start()
    }

    /**
     * The clipboard label "Device ID" is what the system shows with the copied text.
     */
    internal fun copyDeviceId(deviceId: String) {
        getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("Device ID", deviceId))
    }

    /**
     * Starting goes through LocationTrackingService.startSession, while stopping sends ACTION_STOP
     * to the same service.
     */
    internal fun setTrackingEnabled(enabled: Boolean) {
        if (enabled) LocationTrackingService.startSession(this)
        else startService(Intent(this, LocationTrackingService::class.java).setAction(LocationTrackingService.ACTION_STOP))
    }

    /**
     * Falls back to "Ring" only when the key is absent. A stored empty string is returned as it
     * is.
     */
    internal val triggerMessage: String get() = prefs().getString("trigger", "Ring") ?: "Ring"

    /**
     * Stores the trimmed text, or the fallback when trimming leaves nothing. For example, "  "
     * with fallback "Ring" stores "Ring".
     */
    internal fun saveTrigger(field: EditText, fallback: String) {
        prefs().edit(commit = true) { putString("trigger", field.text.toString().trim().ifEmpty { fallback }) }
    }

    /**
     * A per-app language chosen through AppCompat takes priority, otherwise the first system
     * locale is used. "en" is returned only when neither yields a locale.
     */
    internal fun currentLanguage(): String {
        val appLocales = AppCompatDelegate.getApplicationLocales()
        val locale = if (!appLocales.isEmpty()) {
            appLocales.get(0)
        } else {
            ConfigurationCompat.getLocales(resources.configuration).get(0)
        }
        return locale?.language ?: "en"
    }

    /**
     * Chooses the plan sent to the payment page. ACTIVATED with tier PRO gives "pro", ACTIVATED
     * with any other tier gives "upgrade", and every other status gives "pro".
     */
    private fun openPaymentPage() {
        val currentStatus = prefs().getString("license_status", null)
        val plan = if (currentStatus == "ACTIVATED") {
            if ((prefs().getString("tier", "STANDARD") ?: "STANDARD") == "PRO") "pro" else "upgrade"
        } else "pro"
        val id = deviceId()
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://app.example/pay?device=${id}&plan=$plan")
            )
        )
    }

    /**
     * Redraws the whole Pro section from prefs: the tier note, the trial summary, the
     * buy-or-upgrade card and the last GPS-SMS result. It runs from onCreate, from
     * updateLicenseUi, from a price update and from the trial-used broadcast.
     */
    internal fun updateProControls() {
        val tier = prefs().getString("tier", "STANDARD") ?: "STANDARD"
        val isPro = tier == "PRO"
        val isUpgrader = prefs().getString("license_status", null) == "ACTIVATED" && !isPro
        // Two Pro trials are allowed. With pro_trial_count 1 this gives 1, and with 3 it gives -1,
        // which is clamped to 0.
        val trialLeft = (2 - prefs().getInt("pro_trial_count", 0)).coerceAtLeast(0)
        // The Pro controls are shown for every tier, and the note below tells the user whether
        // they are active, on trial or finished.
        findViewById<View>(R.id.proControls)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.proLockedNote)?.apply {
            visibility = View.VISIBLE
            // The branches are tested in order, so PRO always shows the active text even when
            // trial counts remain.
            text = when {
                isPro -> getString(R.string.pro_status_active)
                trialLeft > 0 -> getString(R.string.pro_status_trial, trialLeft)
                else -> getString(R.string.pro_status_trial_done)
            }
        }
        // The summary uses the ring count of the last updateLicenseUi (null: the local count only).
        updateTrialSummary(prefs().getString("license_status", null), lastRingCount)
        // This button stays hidden on every path; purchasing goes through btnProBuyOrUpgrade on
        // the upgrade card.
        findViewById<Button>(R.id.btnUpgradePro)?.visibility = View.GONE
        // Pro upgrade card: "Upgrade to Pro" for Standard owners, "Buy Pro"
        // once a free trial can no longer be started.
        val upgradeCard = findViewById<MaterialCardView>(R.id.proUpgradeCard)
        val upgradeTitle = findViewById<TextView>(R.id.proUpgradeTitle)
        val upgradeBody = findViewById<TextView>(R.id.proUpgradeBody)
        val upgradeBtn = findViewById<Button>(R.id.btnProBuyOrUpgrade)
        // Order matters here: PRO hides the card, an activated Standard user sees the upgrade
        // offer, an unused trial hides the card, and everyone else sees the buy offer.
        when {
            isPro -> upgradeCard?.visibility = View.GONE
            isUpgrader -> {
                upgradeCard?.visibility = View.VISIBLE
                upgradeTitle?.setText(R.string.pro_upgrade_card_title_upgrade)
                upgradeBody?.setText(R.string.pro_upgrade_card_body_upgrade)
                upgradeBtn?.text = upgradeLabel ?: getString(R.string.pro_upgrade_card_btn_upgrade)
            }
            // Hidden while canStartTrial holds, so a new user is steered to the free trial before
            // any purchase.
            canStartTrial() -> upgradeCard?.visibility = View.GONE // trial still open
            else -> {
                upgradeCard?.visibility = View.VISIBLE
                upgradeTitle?.setText(R.string.pro_upgrade_card_title_buy)
                upgradeBody?.setText(R.string.pro_upgrade_card_body_buy)
                upgradeBtn?.visibility = View.VISIBLE
                upgradeBtn?.text = buyLabel ?: getString(R.string.pro_upgrade_card_btn_buy)
            }
        }

        // Last GPS-SMS attempt result.
        findViewById<TextView>(R.id.lastSmsStatus)?.let { tv ->
            val st = prefs().getString("sms_last_status", null)
            val at = prefs().getLong("sms_last_time", 0L)
            // Both a non-blank status and a non-zero time are required, so a partly written record
            // stays hidden.
            if (st.isNullOrBlank() || at == 0L) tv.visibility = View.GONE
            else {
                val to = prefs().getString("sms_last_to", "") ?: ""
                val time = DateFormat.getTimeFormat(this).format(Date(at))
                // A status of exactly "RESULT_OK" uses the success text. Any other value is shown
                // inside the error text with the time and the recipient.
                tv.text = if (st == "RESULT_OK") getString(R.string.sms_last_ok, time, to)
                          else getString(R.string.sms_last_err, time, st, to)
                tv.visibility = View.VISIBLE
            }
        }
    }

    // Show the free-trial summary for a non-activated user; hide it once activated.
    private fun updateTrialSummary(licenseStatus: String?, ringCount: Int?) {
        // Returns quietly when the layout has no summary card. An activated license hides the card
        // and stops before any of its text is set.
        val card = findViewById<MaterialCardView>(R.id.trialSummaryCard)
            ?: return
        card.visibility = if (licenseStatus == "ACTIVATED") View.GONE else View.VISIBLE
        if (licenseStatus == "ACTIVATED") return
        val titleView = findViewById<TextView>(R.id.trialSummaryTitle)
        // The title invites a first try while no trial has been used, and otherwise switches to
        // the summary title.
        titleView?.setText(if (canStartTrial()) R.string.try_first_title else R.string.trial_summary_title)

        val ringText = findViewById<TextView>(R.id.ringTrialsText)
        if (ringText != null) {
            // The larger of the server and local counts is used, so a ring counted on only one
            // side still reduces what is left. For example, server 1 and local 2 give 2 used and 1
            // left out of 3.
            val usedCount = maxOf(ringCount ?: 0, prefs().getInt("local_trial_count", 0))
            val ringLeft = (3 - usedCount).coerceAtLeast(0)
            // Only IN_TRIAL shows a remaining count. TRIAL_EXPIRED shows done, and any other
            // status, null included, shows the unknown text.
            ringText.text = when (licenseStatus) {
                "IN_TRIAL" -> if (ringLeft > 0) getString(R.string.ring_trial_left, ringLeft) else getString(R.string.ring_trial_done)
                "TRIAL_EXPIRED" -> getString(R.string.ring_trial_done)
                else -> getString(R.string.ring_trial_unknown)
            }
            val mapText = findViewById<TextView>(R.id.mapTrialsText)
            if (mapText != null) {
                mapText.visibility = View.VISIBLE
                // Uses the same two-trial limit and clamping as updateProControls, so both places
                // show the same number.
                val trialLeft = (2 - prefs().getInt("pro_trial_count", 0)).coerceAtLeast(0)
                mapText.text = if (trialLeft > 0) getString(R.string.map_trial_left, trialLeft) else getString(R.string.map_trial_done)
            }
        }
    }

    /**
     * Paints the status banner, enables or disables the test button, decides which license entry
     * controls appear, shows the activated code, and then redraws the trial and Pro sections. Only
     * IN_TRIAL and ACTIVATED enable the test button, and only ACTIVATED stops asking for a
     * license.
     */
    internal fun updateLicenseUi(licenseStatus: String?, ringCount: Int?) {
        val status: String
        val emoji: String
        val accentColor: Int
        val backgroundColor: Int
        var testEnabled = false
        var needsLicense = true

        when (licenseStatus) {
            "IN_TRIAL" -> {
                // Rings left come from the larger of the server and local counts out of 3. For
                // example, ringCount null and local count 1 leave 2.
                val ringsLeft = (3 - maxOf(ringCount ?: 0, prefs().getInt("local_trial_count", 0))).coerceAtLeast(0)
                // A plural resource is used so the text agrees with the count, for example for 1
                // versus 2 rings.
                status = resources.getQuantityString(R.plurals.trial_rings_left, ringsLeft, ringsLeft)
                emoji = "\u23F3"
                accentColor = R.color.status_warn
                backgroundColor = R.color.status_warn_bg
                testEnabled = true
            }

            "ACTIVATED" -> {
                status = getString(R.string.status_activated)
                emoji = "\u2705"
                accentColor = R.color.status_ok
                backgroundColor = R.color.status_ok_bg
                testEnabled = true
                needsLicense = false
            }

            "TRIAL_EXPIRED" -> {
                status = getString(R.string.status_trial_ended)
                emoji = "\uD83D\uDD12"
                accentColor = R.color.status_error
                backgroundColor = R.color.status_error_bg
            }

            else -> {
                status = getString(R.string.status_not_activated)
                emoji = "\u2753"
                accentColor = R.color.status_error
                backgroundColor = R.color.status_error_bg
            }
        }

        statusIcon.text = emoji
        statusTextView.text = status
        statusTextView.setTextColor(ContextCompat.getColor(this, accentColor))
        statusBanner.setCardBackgroundColor(ContextCompat.getColor(this, backgroundColor))

        // The test button is disabled for TRIAL_EXPIRED and unknown statuses.
        testBtn.isEnabled = testEnabled

        // While a trial can still start, only the "I have a code" link is shown.
        val showTryFirst = needsLicense && canStartTrial() && !licenseEntryOpen

        val entryFieldsVisible = if (needsLicense && !showTryFirst) View.VISIBLE else View.GONE
        licenseInputLayout.visibility = entryFieldsVisible
        licenseCodeInput.visibility = entryFieldsVisible
        activateLicenseButton.visibility = entryFieldsVisible
        btnHaveCode.visibility = if (showTryFirst) View.VISIBLE else View.GONE

        // This reads the visibility the buttons already have, so it has to come after the entry
        // fields are set above. The buy button's visibility is whatever was last set on it.
        licenseButtonsLayout.visibility = when {
            !needsLicense -> View.GONE
            btnBuyLicense.visibility == View.VISIBLE -> View.VISIBLE
            activateLicenseButton.visibility == View.VISIBLE -> View.VISIBLE
            else -> View.GONE
        }

        // Receives the same ring count as the banner, so the summary and the banner agree on rings
        // left.
        updateTrialSummary(licenseStatus, ringCount)

        val isActivated = (licenseStatus == "ACTIVATED")

        // An activated license shows its stored code, or an empty code when none was stored, for
        // example when activation happened on another device.
        if (isActivated) {
            val licenseCode = prefs().getString("license_code", "") ?: ""
            activatedLicenseTextView.text = getString(R.string.your_license, licenseCode)
            activatedLicenseTextView.visibility = View.VISIBLE
        } else {
            activatedLicenseTextView.visibility = View.GONE
        }

        // updateProControls calls updateTrialSummary again with this ring count.
        lastRingCount = ringCount
        // lastRingCount has to be stored before this call, because updateProControls redraws the
        // trial summary from it.
        updateProControls()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Anti-piratage : si l'app n'est pas la copie officielle signée, on prévient puis on quitte.
        if (!AccessChecker.isOfficialCopy(this)) {
            // The activity finishes before setContentView, so no view is bound and nothing further
            // in onCreate runs.
            Toast.makeText(this, getString(R.string.tamper_unofficial_copy), Toast.LENGTH_LONG).show()
            finish()
            return
        }
        setContentView(R.layout.activity_main)

        // This must be assigned before any of the callable calls below, such as markFound and
        // checkStatus.
        functions = Firebase.functions
        connectingLayout = findViewById(R.id.connectingLayout)
        connectingProgress = findViewById(R.id.connectingProgress)
        centerStatusTextView = findViewById(R.id.centerStatusTextView)
        btnRetry = findViewById(R.id.btnRetry)
        btnFoundOffline = findViewById(R.id.btnFoundOffline)
        mainScroll = findViewById(R.id.mainScroll)
        mainContent = findViewById(R.id.mainContent)
        permissionBanner = findViewById(R.id.permissionBanner)
        permissionBannerBody = findViewById(R.id.permissionBannerBody)
        btnFixPermissions = findViewById(R.id.btnFixPermissions)
        statusBanner = findViewById(R.id.statusBanner)
        statusIcon = findViewById(R.id.statusIcon)
        statusTextView = findViewById(R.id.statusTextView)
        activatedLicenseTextView = findViewById(R.id.activatedLicenseTextView)
        licenseCodeInput = findViewById(R.id.licenseCodeInput)
        licenseInputLayout = findViewById(R.id.licenseInputLayout)
        btnHaveCode = findViewById(R.id.btnHaveCode)
        activateLicenseButton = findViewById(R.id.activateLicenseButton)
        btnBuyLicense = findViewById(R.id.btnBuyLicense)
        licenseButtonsLayout = findViewById(R.id.licenseButtonsLayout)
        triggerInput = findViewById(R.id.triggerInput)
        triggerInputLayout = findViewById(R.id.triggerInputLayout)
        ringtoneBtn = findViewById(R.id.btnRingtone)
        durationSeek = findViewById(R.id.seekDuration)
        durationText = findViewById(R.id.txtDuration)
        maxVolSwitch = findViewById(R.id.switchMaxVolume)
        silentSwitch = findViewById(R.id.switchSilent)
        vibrateSwitch = findViewById(R.id.switchVibrate)
        flashLedSwitch = findViewById(R.id.switchFlashLed)
        showOnLockSwitch = findViewById(R.id.switchShowOnLock)
        testBtn = findViewById(R.id.btnTest)
        permBtn = findViewById(R.id.btnPermissions)
        btnEnableBackground = findViewById(R.id.btnEnableBackground)
        btnCheckUpdate = findViewById(R.id.btnCheckUpdate)
        btnContactUs = findViewById(R.id.btnContactUs)
        btnWhatsApp = findViewById(R.id.btnWhatsApp)

        // Langue — drapeaux cliquables pour forcer la langue (défaut = système)
        val flags = listOf(
            R.id.langEnMain to "en",
            R.id.langFrMain to "fr",
            R.id.langArMain to "ar"
        )
        val current = currentLanguage()
        // Each flag is highlighted when it matches the current language, and a tap hands the
        // language code to the listener.
        flags.forEach { (id, lang) ->
            val v = findViewById<TextView>(id)
            v.isSelected = (current == lang)
            v.setTextColor(ContextCompat.getColor(this, if (current == lang) R.color.white else R.color.text_secondary))
            v.setOnClickListener(DeviceActionClickListener(this, lang, 5))
        }

        // A "found" tap was made offline — flush it to markFound now that we are online.
        run {
            // The queued token is removed only after markFound succeeds. On failure it stays in
            // prefs and is sent again on a later launch.
            val pendingToken = prefs().getString("pending_found_token", null)
            if (!pendingToken.isNullOrBlank()) {
                functions
                    .getHttpsCallable("markFound")
                    .call(mapOf(
                        "token" to pendingToken,
                        "deviceId" to deviceId()
                    ))
                    .addOnSuccessListener { prefs().edit(commit = true) { remove("pending_found_token") } }
                    .addOnFailureListener { Log.w(TAG, "markFound failed", it) /* stays queued, retried on the next launch */ }
            }
        }

        findViewById<View>(R.id.developedByRow).setOnClickListener {
            startActivity(Intent(this, FounderActivity::class.java))
        }

        val deviceId = deviceId()

        // Cache-first boot: if we already have a cached ACTIVATED license,
        // skip the loading screen and show the main UI immediately.
        val bootCachedStatus = prefs().getString("license_status", null)
        val bootIsVerified = prefs().getBoolean("is_verified_online", false)
        // The loading screen is skipped only when the cached status is ACTIVATED and was confirmed
        // online at least once. Trial or unknown states always wait for the connectivity check.
        if (bootCachedStatus == "ACTIVATED" && bootIsVerified) {
            showMainContent()
            updateLicenseUi(bootCachedStatus, null)
            // The check runs after the cached UI is already showing, so a changed status redraws
            // the screen when the reply arrives.
            checkStatus(deviceId)   // Runs in background, refreshes status silently
        } else {
            checkConnectivity(deviceId)
        }

        // The device ID captured here is reused by every handler below, so they all send the same
        // value.
        btnRetry.setOnClickListener { checkConnectivity(deviceId) }
        btnFoundOffline.setOnClickListener(MainClickListener(this, 5))
        activateLicenseButton.setOnClickListener(DeviceActionClickListener(this, deviceId, 1))
        // This handler opens the payment page without a plan. Further down, when a trial can still
        // start, it is replaced by openPaymentPage.
        btnBuyLicense.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/pay?device=$deviceId")))
        }
        // Opened with "open_buy": go straight to the payment page.
        if (intent?.getBooleanExtra("open_buy", false) == true) {
            intent.removeExtra("open_buy")
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/pay?device=$deviceId")))
        }
        // Opening entry mode redraws from the cached status, so the code fields appear without a
        // network call.
        btnHaveCode.setOnClickListener {
            licenseEntryOpen = true
            updateLicenseUi(prefs().getString("license_status", null), null)
        }
        btnContactUs.setOnClickListener(DeviceActionClickListener(this, deviceId, 3))
        // The device ID is URI-encoded into a prefilled message so support can identify the
        // device.
        btnWhatsApp.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/?text=" + Uri.encode("Device ID: $deviceId"))))
        }

        btnFixPermissions.setOnClickListener {
            startActivity(Intent(this, PermissionsActivity::class.java))
        }

        // The field shows "Ring" when no trigger has been saved yet.
        val savedTrigger = prefs().getString("trigger", "Ring")
        triggerInput.setText(savedTrigger)
        val savedRingtone = prefs().getString("ringtone", null)
        if(savedRingtone != null){
            savedRingtone.toUri()
        }
        // The default of 150 is above 120, so a fresh install shows the infinite duration. A saved
        // 90 would show as 90 in the duration format.
        val savedDuration = prefs().getInt("duration", 150)
        durationSeek.progress = savedDuration
        // Past 120 the duration is shown as infinite.
        if (savedDuration > 120) {
            durationText.text = getString(R.string.duration_infinity)
        } else {
            durationText.text = getString(R.string.duration_format, savedDuration)
        }
        // mMaxVol  est supposé activé la premier fois ou App installer et si elle était activer
        maxVolSwitch.isChecked = prefs().getBoolean("maxVol", true)
        // Silent  est supposé activé la premier fois ou App installer et si elle était activer
        silentSwitch.isChecked = prefs().getBoolean("exitSilent", true)
        // Vibrate  est supposé activé la premier fois ou App installer et si elle était activer
        vibrateSwitch.isChecked = prefs().getBoolean("vibrate", true)
        // Flash LED — default ON, only relevant when device has flash
        flashLedSwitch.isChecked = prefs().getBoolean("flashLed", true)
        // Lock-screen stop is the only switch here that defaults to off.
        showOnLockSwitch.isChecked = prefs().getBoolean("showStopOnLockScreen", false)
        // The flash switch is hidden when the device has no camera flash, but its stored value is
        // left untouched.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashLedSwitch.visibility = View.GONE
        }
        durationSeek.setOnSeekBarChangeListener(
            DurationSeekListener(this)
        )

        // Each edit stores the trimmed text straight away, even when it is empty.
        triggerInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                prefs().edit(commit = true) { putString("trigger", s.toString().trim()) }
            }
        })

        triggerInputLayout.setEndIconOnClickListener {
            // The password variation bit marks a masked field. Revealing it needs authentication,
            // while masking it again happens at once with no check.
            if ((triggerInput.inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) {
                revealWithAuth(triggerInput, onTriggerRevealed)
            } else {
                setSecretVisible(triggerInput, false)
            }
        }

        // Each switch persists its new state the moment it is toggled, using the same keys that
        // were read above.
        maxVolSwitch.setOnCheckedChangeListener { _, isChecked ->
            prefs().edit(commit = true) { putBoolean("maxVol", isChecked) }
        }

        silentSwitch.setOnCheckedChangeListener { _, isChecked ->
            prefs().edit(commit = true) { putBoolean("exitSilent", isChecked) }
        }

        vibrateSwitch.setOnCheckedChangeListener { _, isChecked ->
            prefs().edit(commit = true) { putBoolean("vibrate", isChecked) }
        }

        flashLedSwitch.setOnCheckedChangeListener { _, isChecked ->
            prefs().edit(commit = true) { putBoolean("flashLed", isChecked) }
        }

        showOnLockSwitch.setOnCheckedChangeListener { _, isChecked ->
            prefs().edit(commit = true) { putBoolean("showStopOnLockScreen", isChecked) }
        }

        ringtoneBtn.setOnClickListener(MainClickListener(this, 13))

        // The Do Not Disturb settings screen is opened only when that access is missing. The
        // runtime permission request is launched in either case.
        permBtn.setOnClickListener {
            // The DND settings screen exists from Marshmallow (API 23) on, and the permission
            // request below is launched right after it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                if (!notificationManager.isNotificationPolicyAccessGranted) {
                    startActivity(
                        Intent(
                            Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS
                        )
                    )
                    Toast.makeText(
                        this,
                        getString(R.string.grant_dnd_notice),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            val required = mutableListOf(
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.SEND_SMS,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            // The notification permission is requested only on API 33 and later, where it exists
            // as a runtime permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) required.add(Manifest.permission.POST_NOTIFICATIONS)
            permissionLauncher.launch(required.toTypedArray())
        }

        // Test ring through the real alarm service
        testBtn.setOnClickListener(MainClickListener(this, 1))

        // Doze battery exemption — grant from inside the app.
        btnEnableBackground.setOnClickListener(MainClickListener(this, 2))

        // Check for updates
        btnCheckUpdate.setOnClickListener(MainClickListener(this, 4))

        // Trial gate: hide "Buy Pro" once the personal trial is done.
        btnBuyLicense.visibility = if (canStartTrial()) View.VISIBLE else View.GONE
        // Only when a trial can still start does the buy button get its label and the plan-aware
        // openPaymentPage handler.
        if (canStartTrial()) {
            // Prefer the fetched localized price; fall back to the default label.
            btnBuyLicense.text = buyLabel ?: getString(R.string.pro_upgrade_card_btn_buy)
            btnBuyLicense.setOnClickListener { openPaymentPage() }
        }

        // Show Pro section — Basic locks its trigger; Pro can set its own and
        // use GPS SMS.
        val proCard = findViewById<View>(R.id.proCard)
        // The Pro card and trigger section are shown for every tier; updateProControls decides
        // what is active inside them.
        proCard.visibility = View.VISIBLE
        findViewById<View>(R.id.proTriggerSection)?.visibility = View.VISIBLE

        // Location (GPS SMS) is Pro. For an existing Pro user (already has a
        // trigger => location used before), grandfather them so it keeps working.
        val existingLoc = prefs().getString("location_trigger", null)
        if (!prefs().getBoolean("pro_consent", false) &&
            !existingLoc.isNullOrBlank()) {
            // This edit uses the asynchronous apply default, unlike the committed writes elsewhere
            // in this activity.
            prefs().edit { putBoolean("pro_consent", true) }
        }

        // Saved triggers are shown as they are, and only a missing or blank one is replaced by the
        // shared default.
        val proInput = findViewById<EditText>(R.id.proTriggerInput)
        // Every device shows the same "findme" default when no trigger is saved.
        proInput.setText(existingLoc?.takeIf { it.isNotBlank() } ?: "findme")
        // Save as you type — no Save button; empty leaves the feature off.
        proInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val value = s.toString().trim()
                // An empty field removes the key instead of storing an empty value, which matches
                // how checkStatus treats a blank server trigger.
                prefs().edit(commit = true) {
                    if (value.isEmpty()) remove("location_trigger") else putString("location_trigger", value)
                }
            }
        })
        findViewById<TextInputLayout>(R.id.proTriggerInputLayout)
            .setEndIconOnClickListener {
                // Behaves the same as the main trigger's icon, but the re-mask is scheduled
                // through onProTriggerRevealed.
                if ((proInput.inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) {
                    revealWithAuth(proInput, onProTriggerRevealed)
                } else {
                    setSecretVisible(proInput, false)
                }
            }

        // GPS SMS mode
        val curMode = prefs().getString("location_sms_link_mode", "OFFLINE_ONLY")
        // Any stored value other than ALWAYS or OFF, including the OFFLINE_ONLY default, selects
        // the offline radio button.
        val curId = when (curMode) {
            "ALWAYS" -> R.id.radioSmsAlways
            "OFF" -> R.id.radioSmsOff
            else -> R.id.radioSmsOffline
        }
        findViewById<RadioButton>(curId).isChecked = true
        // The listener is attached after the initial check is set, so restoring the saved mode
        // does not write it back.
        findViewById<RadioGroup>(R.id.smsModeGroup).setOnCheckedChangeListener { _, checkedId ->
            val mode = when (checkedId) {
                R.id.radioSmsAlways -> "ALWAYS"
                R.id.radioSmsOff -> "OFF"
                else -> "OFFLINE_ONLY"
            }
            prefs().edit(commit = true) { putString("location_sms_link_mode", mode) }
        }

        findViewById<Button>(R.id.btnProPerms).setOnClickListener {
            startActivity(Intent(this, PermissionsActivity::class.java))
        }

        // An activated user goes to the plan-aware payment page, and anyone else goes to
        // onboarding.
        findViewById<Button>(R.id.btnProBuyOrUpgrade).setOnClickListener {
            val status = prefs().getString("license_status", null)
            if (status == "ACTIVATED") openPaymentPage()
            else startActivity(Intent(this, OnboardingActivity::class.java))
        }
        // The first draw uses the default labels; the localized price labels are applied when they
        // arrive.
        updateProControls()
        // Localized prices for the buy and upgrade buttons, fetched off the UI thread.
        Thread(MainBackgroundTask(this, 2)).start()
        // Live GPS battery/health stats for the support panel (background thread — cheap but keeps the UI smooth).
        Thread {
            // The health text is built and trimmed on a worker thread. An empty result hides the
            // support line.
            val s = buildString { LocationTracker.appendHealth(this@MainActivity, this) }.trim()
            // Views may only be touched on the UI thread, so the result is posted back to it.
            runOnUiThread {
                val tv = findViewById<TextView>(R.id.support_health)
                if (s.isEmpty()) tv.visibility = View.GONE else { tv.text = s; tv.visibility = View.VISIBLE }
            }
        }.start()

        // "Phone found" acknowledgement for an active tracking session.
        findViewById<Button>(R.id.btnTrackingFound).setOnClickListener(MainClickListener(this, 6))
        // Écouter "l'essai perso utilisé" pour replier les cartes d'achat sans attendre
        // le prochain retour d'activité. Désenregistré dans onDestroy.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(trialUsedReceiver, IntentFilter("com.cytanor.findmyphonesms.TRIAL_USED"))

        // Notification channels exist from API 26. Creating one that already exists only updates
        // its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "updates",
                getString(R.string.channel_updates_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = getString(R.string.channel_updates_desc)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        val lang = currentLanguage()
        // Any language other than en, fr or ar is subscribed to the English updates topic.
        val userLang = if (listOf("en", "fr", "ar").contains(lang)) lang else "en"
        // The device leaves the general topic and the other languages' topics, then joins only its
        // own, so a language change never leaves it on two update topics.
        val messaging = FirebaseMessaging.getInstance()
        // Leave the "all" topic
        messaging.unsubscribeFromTopic("all")
        // Unsubscribe from other language topics first (prevents duplicates on lang change)
        listOf("en", "fr", "ar").filter { it != userLang }.forEach { other ->
            messaging.unsubscribeFromTopic("updates_$other")
        }
        // Subscribe to the user's language topic
        messaging.subscribeToTopic("updates_$userLang")
        Log.d(TAG, "Subscribed to update topic updates_$userLang")

        // This check is silent: no snackbar is shown and the button stays enabled.
        checkForUpdates(showNoUpdateDialog = false)
        // First launch: show onboarding once.
        if (!prefs().getBoolean("onboarded", false)) {
            // Onboarding opens on top of this activity on every launch until something stores the
            // "onboarded" flag.
            startActivity(Intent(this, OnboardingActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(trialUsedReceiver)
    }

    /**
     * Revealed triggers are masked again when the screen is left, and the pending re-mask tasks
     * are dropped because they are no longer needed.
     */
    override fun onPause() {
        super.onPause()
        // Re-mask on leaving.
        if (::triggerInput.isInitialized) setSecretVisible(triggerInput, false)
        // findViewById returns null when no layout is bound, so the safe call skips masking in
        // that case.
        findViewById<EditText>(R.id.proTriggerInput)?.let { setSecretVisible(it, false) }
        // Arrêter le Handler
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * The permission banner and the tracking banner are refreshed on every resume. After the first
     * resume, the license status is also re-checked.
     */
    override fun onResume() {
        super.onResume()
        // Refresh permission banner when user returns from Settings
        refreshPermissionBanner()
        // Surface location-tracking status (non-blocking amber banner when active).
        findViewById<View>(R.id.trackingBanner).visibility =
            if (SmsSender.isTrackingActive(this)) View.VISIBLE else View.GONE
        // Auto-refresh license status when returning from payment page
        if (!resumedOnce) {
            resumedOnce = true
            return  // Skip first resume (onCreate already checks the status)
        }
        // The status is re-checked only while the main content is showing, so a resume during the
        // connecting or offline screen does not start a second check.
        if (mainContent.visibility == View.VISIBLE) {
            checkStatus(deviceId())
        }
    }

    // Reveals a masked field after biometric or device-credential confirmation.
    private fun revealWithAuth(field: EditText, onRevealed: Runnable) {
        // Unmasks the field and runs the follow-up, which focuses it and schedules the re-mask. It
        // is called only after a confirmation succeeds, or when the device has no secure lock.
        val reveal = {
            setSecretVisible(field, true)
            onRevealed.run()
        }
        val authenticators = BiometricManager.Authenticators.BIOMETRIC_STRONG or
            BiometricManager.Authenticators.DEVICE_CREDENTIAL
        // Combining BIOMETRIC_STRONG with DEVICE_CREDENTIAL is accepted by BiometricPrompt only
        // from API 30, so older releases fall through to the keyguard path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            BiometricManager.from(this).canAuthenticate(authenticators) == BiometricManager.BIOMETRIC_SUCCESS) {
            val prompt = BiometricPrompt(this, ContextCompat.getMainExecutor(this),
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        reveal()
                    }
                })
            // No negative button is set, because BiometricPrompt rejects one when
            // DEVICE_CREDENTIAL is allowed; the credential option takes its place.
            val info = BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.reveal_auth_title))
                .setSubtitle(getString(R.string.reveal_auth_subtitle))
                .setAllowedAuthenticators(authenticators)
                .build()
            prompt.authenticate(info)
            return
        }
        // createConfirmDeviceCredentialIntent returns null when no secure lock is set, which is
        // why the fallback below checks isDeviceSecure.
        val keyguard = getSystemService(KeyguardManager::class.java)
        val intent = keyguard?.createConfirmDeviceCredentialIntent(
            getString(R.string.reveal_auth_title),
            getString(R.string.reveal_auth_subtitle)
        )
        if (intent != null) {
            pendingReveal = reveal
            credentialLauncher.launch(intent)
            return
        }
        // No lock screen set: nothing to confirm against.
        if (keyguard != null && !keyguard.isDeviceSecure) {
            // When a secure lock exists but no intent was returned, nothing is revealed and the
            // field stays masked.
            reveal()
        }
    }

    companion object {
        const val REQUEST_CODE = 0
        const val MAX_TRIAL_CHECK_PLACEHOLDER = 3
        private const val REMASK_DELAY_MS = 30_000L

        // The one preference store of the app, shared with the services and receivers.
        fun securePrefs(context: Context): SharedPreferences = EncryptedSharedPreferences.create(
            context,
            "secure_config",
            MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )

        /**
         * Switches the field between masked and plain text without moving the caret. Changing
         * inputType can reset the selection, so the old position is saved first and restored,
         * clamped to the text length. For example, a caret at 5 in a 5-character field stays at 5.
         */
        fun setSecretVisible(field: EditText, visible: Boolean) {
            val cursor = field.selectionStart
            // The visible mode also capitalizes words as the user types.
            field.inputType = if (visible) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            val len = field.text?.length ?: 0
            field.setSelection(if (cursor > len) len else cursor)
        }

        /**
         * Rounds to cents and prints two decimals with a fixed US locale, so the separator is
         * always a dot. For example, 9.999 with "usd" becomes "$10.00 USD", and 4.5 with "eur"
         * becomes "4.50 EUR".
         */
        fun formatPrice(currency: String, amount: Double): String {
            // kotlin.math.round sends ties to the even neighbour, so 2.125 becomes 212.5, rounds
            // to 212 and prints as 2.12.
            val rounded = kotlin.math.round(amount * 100) / 100
            val formatted = String.format(Locale.US, "%.2f", rounded)
            // The currency code is uppercased first, so both "usd" and "USD" take the dollar-sign
            // branch.
            return when (val code = currency.uppercase(Locale.US)) {
                "USD" -> "$$formatted USD"
                else  -> "$formatted $code"
            }
        }
    }
}
