/*
 * Runs a linear setup flow that walks the user through the permissions and system settings the app
 * needs, then hands off to MainActivity. onCreate builds a device-specific list of OnboardingPage
 * values, and stepIndex points into it; showCurrentStep redraws every view from that index and
 * from live permission checks. Button taps either open a permission dialog or settings screen, or
 * call advanceStep, which skips pages isStepDone reports as satisfied and finishes once it passes
 * the end. onResume re-checks the current page when the user comes back from settings, and the
 * TEST page keeps its own READY/PLAYING/ASKING sub-state while it drives AlarmService. Completion
 * stores the "onboarded" flag in encrypted preferences and stops any test alarm.
 */
package com.cytanor.findmyphonesms

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.listeners.OnboardingPage
import app.listeners.OnboardingStep
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import java.util.Locale

/**
 * Every page change goes through showCurrentStep, which first resets the shared views and then
 * lets the page's branch set what it needs. Page-specific view state therefore does not carry over
 * from one page to the next.
 */
class OnboardingActivity : AppCompatActivity() {

    companion object {
        /**
         * Index 0 is always WELCOME, because onCreate adds it to steps first. The resume logic in
         * onCreate starts one page past it.
         */
        private const val FIRST_STEP_INDEX = 0
    }

    /**
     * Holds the "onboarded", "pro_consent" and "mfr_step_done" flags. It is assigned at the start
     * of onCreate, before anything reads it.
     */
    private lateinit var prefs: SharedPreferences
    // Pages shown on this device, built once in onCreate.
    private lateinit var steps: ArrayList<OnboardingPage>
    // Index into steps of the page being shown.
    private var stepIndex = FIRST_STEP_INDEX

    // Views, bound once in onCreate before showCurrentStep() runs.
    private lateinit var stepProgress: TextView
    /**
     * Filled in showCurrentStep as a percentage of pages reached, on the bar's default 0..100
     * scale.
     */
    private lateinit var stepProgressBar: ProgressBar
    // Top-right "Skip tutorial" — finishes onboarding from any step where it is shown.
    private lateinit var skipButton: TextView
    /**
     * Language picker row. It is visible only on the WELCOME page.
     */
    private lateinit var languageRow: LinearLayout
    private lateinit var iconText: TextView
    private lateinit var titleText: TextView
    private lateinit var bodyText: TextView
    private lateinit var helpCard: MaterialCardView
    private lateinit var helpText: TextView
    private lateinit var statusText: TextView
    /**
     * Its label and action are chosen per page, and onPrimaryClicked dispatches on the current
     * page.
     */
    private lateinit var primaryButton: MaterialButton
    /**
     * Its action is chosen from its current label text, so whatever label showCurrentStep gives it
     * decides what a tap does.
     */
    private lateinit var secondaryButton: MaterialButton
    // Sub-state of the TEST step.
    private var testState = OnboardingStep.READY

    /**
     * Main-thread handler that carries the posted re-render after a language change and the 15 s
     * test timeout. onDestroy clears all of its pending callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Called from completeOnboarding, onDestroy, and the PLAYING and ASKING branches of
     * onTestButtonClicked.
     */
    private fun stopAlarmService() {
        // Silence any in-flight test alarm on every exit path (completion and destroy),
        // so it can't linger as an orphan service.
        startService(Intent(this, AlarmService::class.java).apply {
            // The stop is sent as an action on a plain startService call, and AlarmService decides
            // what that action does.
            action = AlarmService.ACTION_STOP
        })
    }

    // Permission results only re-render the step; steps advance on resume (see onResume).
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { showCurrentStep() }

    /**
     * Order matters here: prefs, the views and steps must all be assigned before showCurrentStep
     * runs, because reading a lateinit property before it is assigned throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        // Durable one-shot onboarding completion flag, kept in encrypted shared preferences.
        val masterKey = MasterKey.Builder(this)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        // Opens the "secure_config" file. Keys are encrypted with AES256_SIV, which is
        // deterministic, so the same key name always maps to the same stored entry; values are
        // encrypted with AES256_GCM.
        prefs = EncryptedSharedPreferences.create(
            this,
            "secure_config",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )

        stepProgress = findViewById(R.id.stepProgress)
        stepProgressBar = findViewById(R.id.stepProgressBar)
        skipButton = findViewById(R.id.skipButton)
        languageRow = findViewById(R.id.languageRow)
        // Maps each language chip to a language tag. A tap switches the per-app locale for the
        // whole application.
        for ((id, lang) in listOf(
            R.id.langEn to "en",
            R.id.langFr to "fr",
            R.id.langAr to "ar"
        )) {
            findViewById<TextView>(id).setOnClickListener {
                AppCompatDelegate.setApplicationLocales(
                    LocaleListCompat.forLanguageTags(lang)
                )
                // The re-render is posted, not run inline, so it runs after setApplicationLocales
                // has returned and the click handler has finished, and it uses the new locale's
                // strings.
                handler.post { showCurrentStep() }
            }
        }
        // French and Arabic each have their own message string; any other language falls back to
        // the default message.
        findViewById<View>(R.id.helpRow).setOnClickListener {
            val msg = when (getCurrentLanguage()) {
                "fr" -> R.string.onb_help_message_fr
                "ar" -> R.string.onb_help_message_ar
                else -> R.string.onb_help_message
            }
            // startActivity throws when no mail app is installed, so the user gets a message instead.
            try {
                startActivity(
                    Intent(Intent.ACTION_SENDTO).apply {
                        // ACTION_SENDTO resolves only to apps that handle the scheme of this data
                        // URI, which comes from the onb_help_email string resource.
                        data = Uri.parse(getString(R.string.onb_help_email))
                        putExtra(Intent.EXTRA_SUBJECT, getString(R.string.onb_help_subject))
                        putExtra(Intent.EXTRA_TEXT, getString(msg))
                    }
                )
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, getString(R.string.no_email_app), Toast.LENGTH_LONG).show()
            }
        }
        // Shown only on the WELCOME and DONE pages; visibility is set in showCurrentStep.
        findViewById<View>(R.id.developedByOnbRow).setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.developed_by_url))
                )
            )
        }
        iconText = findViewById(R.id.stepIcon)
        titleText = findViewById(R.id.stepTitle)
        bodyText = findViewById(R.id.stepBody)
        helpCard = findViewById(R.id.stepHelpCard)
        helpText = findViewById(R.id.stepHelpText)
        statusText = findViewById(R.id.stepStatus)
        primaryButton = findViewById(R.id.primaryButton)
        secondaryButton = findViewById(R.id.secondaryButton)

        // Built once per creation, with pages gated by API level: NOTIF from 33, FSI from 34,
        // background location from 29. Example: on API 31 with an unlisted maker the list is
        // WELCOME, SMS, DND, BATTERY, PRO_CONSENT, PRO_LOC_FOREGROUND, PRO_LOC_BACKGROUND,
        // PRO_SMS_SEND, TEST, DONE, which is 10 pages.
        steps = ArrayList<OnboardingPage>().apply {
            add(OnboardingPage.WELCOME)
            add(OnboardingPage.SMS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) add(OnboardingPage.NOTIF)
            add(OnboardingPage.DND)
            add(OnboardingPage.BATTERY)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) add(OnboardingPage.FSI)
            add(OnboardingPage.PRO_CONSENT)
            add(OnboardingPage.PRO_LOC_FOREGROUND)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) add(OnboardingPage.PRO_LOC_BACKGROUND)
            add(OnboardingPage.PRO_SMS_SEND)
            // Lowercased so the check ignores case. It still needs an exact match, so a maker
            // string with extra words does not match any entry.
            val manufacturer = Build.MANUFACTURER.lowercase()
            val oemStepGuidedAOS = listOf(
                "xiaomi", "oppo", "vivo", "realme", "huawei",
                "tecno", "redmi", "honor", "samsung", "oneplus", "infinix", "itel"
            )
            // The MFR page appears only for the manufacturers in this list.
            if (manufacturer in oemStepGuidedAOS) add(OnboardingPage.MFR)
            add(OnboardingPage.TEST)
            add(OnboardingPage.DONE)
        }

        primaryButton.setOnClickListener { onPrimaryClicked() }
        // "Open app info" opens the app's settings page and "No" answers the test question; the
        // other labels move on.
        secondaryButton.setOnClickListener {
            // The order of checks matters. The "Open app info" label is tested first. The TEST
            // page's "No" goes to the test handler, and every other label ("Later", the
            // manufacturer done label) advances. The comparison is against the localized string,
            // so it follows the current language.
            when {
                secondaryButton.text.toString() == getString(R.string.onb_open_app_info) -> openAppSettings()
                getCurrentStep() == OnboardingPage.TEST -> onTestButtonClicked()
                else -> advanceStep()
            }
        }
        // Skipping ends onboarding at once, without checking which pages remain unsatisfied.
        skipButton.setOnClickListener { completeOnboarding() }

        // If the durable flag is already set for some reason, start at the first step
        // that still needs attention rather than at welcome.
        if (prefs.getBoolean("onboarded", false)) {
            // Starts past WELCOME and skips satisfied pages. TEST never reports done, so the loop
            // stops at TEST at the latest. Example: with every permission granted and both flags
            // set, the user lands on TEST.
            stepIndex = FIRST_STEP_INDEX + 1
            while (stepIndex < steps.size && isStepDone(getCurrentStep())) stepIndex++
            if (stepIndex >= steps.size) stepIndex = steps.size - 1
        }
        // First render. onResume follows right after and may re-render or advance.
        showCurrentStep()
    }

    // Silence the test alarm on ANY exit path.
    override fun onDestroy() {
        super.onDestroy()
        // onDestroy also runs when the activity is recreated, for example after a configuration
        // change, so a test alarm stops then too.
        stopAlarmService()
        // Drops the pending 15 s prompt and any posted re-render, so neither runs against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Auto-advance ONLY when the user returns to a step they previously granted
        // (Settings round-trip or system dialog). Welcome/MFR/Test/Done/Pro consent stay put so
        // the user must explicitly tap.
        val step = getCurrentStep()
        // These pages either never report done or rely on stored flags. PRO_CONSENT and MFR are
        // listed because their flags, once set, would otherwise make every later resume jump past
        // them.
        val isNoGate = step == OnboardingPage.WELCOME || step == OnboardingPage.MFR || step == OnboardingPage.TEST || step == OnboardingPage.DONE || step == OnboardingPage.PRO_CONSENT
        // Example: the user is on DND, grants access in settings and comes back. isStepDone(DND)
        // is now true, so advanceStep moves on; without the grant the page is only redrawn.
        if (!isNoGate && isStepDone(step)) {
            advanceStep()
        } else {
            showCurrentStep()
        }
    }

    /**
     * The current locale's language code, or "en" as a fallback. Reads the per-app locale via
     * AppCompatDelegate first, falling back to the first locale of the current configuration.
     */
    private fun getCurrentLanguage(): String {
        // The list is empty when the app follows the system language, and then the configuration's
        // locale is used.
        val perApp = AppCompatDelegate.getApplicationLocales()
        val primaryLocale = if (!perApp.isEmpty) perApp[0]
        else ConfigurationCompat.getLocales(resources.configuration)[0]
        // language is a code such as "fr". The fallback applies only when no locale is available.
        return primaryLocale?.language ?: "en"
    }

    /**
     * Callers must keep stepIndex below steps.size; advanceStep and onCreate test the bound before
     * calling this.
     */
    private fun getCurrentStep(): OnboardingPage = steps[stepIndex]

    private fun completeOnboarding() {
        // edit without commit applies the change asynchronously. This differs from the synchronous
        // commit used for consent.
        prefs.edit { putBoolean("onboarded", true) }
        stopAlarmService()
        startActivity(
            Intent(this, MainActivity::class.java).apply {
                // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought
                // forward, activities above it are cleared, and that instance receives the intent
                // instead of a new one being created.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
        )
        // Removes onboarding from the back stack, so Back from MainActivity does not return here.
        finish()
    }

    private fun advanceStep() {
        // Example: leaving SMS at index 1 while NOTIF and DND are already granted moves through
        // indices 2 and 3 and stops at BATTERY, index 4. Running past the last page completes
        // onboarding.
        stepIndex++
        // Skip steps the user already completed.
        while (stepIndex < steps.size && isStepDone(getCurrentStep())) stepIndex++
        if (stepIndex >= steps.size) completeOnboarding() else showCurrentStep()
    }

    // ── Step completion detection ────────────────────────────────────────────

    private fun isStepDone(step: OnboardingPage): Boolean = when (step) {
        // Never satisfied; the user must tap to leave it.
        OnboardingPage.WELCOME -> false

        // Only RECEIVE_SMS is checked here; SEND_SMS belongs to PRO_SMS_SEND.
        OnboardingPage.SMS -> ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.RECEIVE_SMS
        ) == PackageManager.PERMISSION_GRANTED

        OnboardingPage.NOTIF -> hasNotificationPermission()

        // Do Not Disturb access is granted in system settings rather than through a runtime
        // dialog, so it is read from NotificationManager.
        OnboardingPage.DND -> getSystemService(
            NotificationManager::class.java
        ).isNotificationPolicyAccessGranted

        OnboardingPage.BATTERY -> isBatteryOptimizationDisabled()

        OnboardingPage.FSI -> hasFullScreenIntentPermission()

        // Consent is a stored flag, set by the PRO_CONSENT primary tap, not a permission.
        OnboardingPage.PRO_CONSENT -> prefs.getBoolean("pro_consent", false)
        OnboardingPage.PRO_LOC_FOREGROUND -> ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        OnboardingPage.PRO_LOC_BACKGROUND -> hasBackgroundLocation()
        OnboardingPage.PRO_SMS_SEND -> ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.SEND_SMS
        ) == PackageManager.PERMISSION_GRANTED

        // Set by the MFR primary tap before settings opens (see onPrimaryClicked).
        OnboardingPage.MFR -> prefs.getBoolean("mfr_step_done", false)

        OnboardingPage.TEST -> false // never auto-skipped

        OnboardingPage.DONE -> false
    }

    private fun hasBackgroundLocation(): Boolean {
        // Before API 29 there is no separate background location permission, so this reports true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    private fun hasFullScreenIntentPermission(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // canUseFullScreenIntent exists only from API 34; earlier versions report true.
            getSystemService(NotificationManager::class.java).canUseFullScreenIntent()
        } else {
            true
        }

    private fun hasNotificationPermission(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            // Before API 33, posting notifications needs no runtime permission.
            true
        }

    private fun isBatteryOptimizationDisabled(): Boolean {
        val pm = getSystemService(POWER_SERVICE) as PowerManager
        // True when the package is exempt from battery optimizations.
        return pm.isIgnoringBatteryOptimizations(packageName)
    }

    // ── Step rendering ───────────────────────────────────────────────────────

    fun showCurrentStep() {
        val step = getCurrentStep()
        // Shown 1-based. Example: stepIndex 3 of 10 pages displays step 4 of 10.
        stepProgress.text = getString(R.string.onb_step_of, stepIndex + 1, steps.size)
        // Integer math. With 10 pages, index 3 gives (4 * 100) / 10 = 40; with 11 pages, index 0
        // gives 100 / 11 = 9. The last page always gives 100.
        stepProgressBar.progress = (stepIndex + 1) * 100 / steps.size
        // These resets come first because each page branch only turns views on. Without them, a
        // help card shown on SMS, for example, would stay visible on the next page.
        statusText.visibility = View.GONE
        helpCard.visibility = View.GONE
        secondaryButton.visibility = View.VISIBLE
        // The default secondary action is "Later", which goes through advanceStep. Pages with a
        // secondaryRes relabel it "Open app info", which opens the app's settings instead.
        secondaryButton.text = getString(R.string.onb_later)
        // "Skip tutorial" hidden on welcome and on the final Done step.
        skipButton.visibility = if (step == OnboardingPage.WELCOME || step == OnboardingPage.DONE) View.GONE else View.VISIBLE
        // Language picker belongs on the welcome step only.
        languageRow.visibility = if (step == OnboardingPage.WELCOME) View.VISIBLE else View.GONE
        // "Developed by" row belongs on welcome + done only — the start and the finish of the flow.
        findViewById<View>(R.id.developedByOnbRow).visibility =
            if (step == OnboardingPage.WELCOME || step == OnboardingPage.DONE) View.VISIBLE else View.GONE
        // Chip highlighting is refreshed on every render, even though the row is visible only on
        // WELCOME.
        val cur = getCurrentLanguage()
        findViewById<TextView>(R.id.langEn).isSelected = cur == "en"
        findViewById<TextView>(R.id.langFr).isSelected = cur == "fr"
        findViewById<TextView>(R.id.langAr).isSelected = cur == "ar"
        for ((id, code) in listOf(
            R.id.langEn to "en",
            R.id.langFr to "fr",
            R.id.langAr to "ar"
        )) {
            findViewById<TextView>(id).setTextColor(
                ContextCompat.getColor(this, if (cur == code) R.color.white else R.color.text_secondary)
            )
        }
        // Each branch sets the icon, title, body and primary label. Pages that don't set the
        // secondary label keep "Later".
        when (step) {
            OnboardingPage.WELCOME -> showInfoStep(
                R.string.onb_welcome_icon,
                R.string.onb_welcome_title,
                R.string.onb_welcome_body,
                R.string.onb_welcome_cta
            )

            // isDone repeats the isStepDone check, so the label shows the current grant state.
            OnboardingPage.SMS -> showStep(
                R.string.onb_sms_icon,
                R.string.onb_sms_title,
                R.string.onb_sms_body,
                isDone = ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.RECEIVE_SMS
                ) == PackageManager.PERMISSION_GRANTED,
                ctaRes = R.string.onb_grant,
                helpRes = R.string.onb_sms_restricted_help,
                secondaryRes = R.string.onb_open_app_info
            )

            OnboardingPage.NOTIF -> showStep(
                R.string.onb_notif_icon,
                R.string.onb_notif_title,
                R.string.onb_notif_body,
                isDone = hasNotificationPermission(),
                ctaRes = R.string.onb_grant
            )

            OnboardingPage.DND -> showStep(
                R.string.onb_dnd_icon,
                R.string.onb_dnd_title,
                R.string.onb_dnd_body,
                isDone = getSystemService(
                    NotificationManager::class.java
                ).isNotificationPolicyAccessGranted,
                ctaRes = R.string.onb_open_settings
            )

            OnboardingPage.BATTERY -> showStep(
                R.string.onb_battery_icon,
                R.string.onb_battery_title,
                R.string.onb_battery_body,
                isDone = isBatteryOptimizationDisabled(),
                ctaRes = R.string.onb_allow,
                helpRes = R.string.onb_battery_help,
                secondaryRes = R.string.onb_open_app_info
            )

            OnboardingPage.FSI -> showStep(
                R.string.onb_fsi_icon,
                R.string.onb_fsi_title,
                R.string.onb_fsi_body,
                isDone = hasFullScreenIntentPermission(),
                ctaRes = R.string.onb_open_settings
            )

            OnboardingPage.PRO_CONSENT -> showStep(
                R.string.onb_pro_consent_icon,
                R.string.onb_pro_consent_title,
                R.string.onb_pro_consent_body,
                isDone = prefs.getBoolean("pro_consent", false),
                ctaRes = R.string.onb_pro_consent_agree
            )

            OnboardingPage.PRO_LOC_FOREGROUND -> showStep(
                R.string.onb_pro_loc_icon,
                R.string.onb_pro_loc_title,
                R.string.onb_pro_loc_body,
                isDone = ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED,
                ctaRes = R.string.onb_grant
            )

            OnboardingPage.PRO_LOC_BACKGROUND -> showStep(
                R.string.onb_pro_locbg_icon,
                R.string.onb_pro_locbg_title,
                R.string.onb_pro_locbg_body,
                isDone = hasBackgroundLocation(),
                ctaRes = R.string.onb_open_settings,
                helpRes = R.string.onb_pro_locbg_help,
                secondaryRes = R.string.onb_open_app_info
            )

            OnboardingPage.PRO_SMS_SEND -> showStep(
                R.string.onb_pro_smssend_icon,
                R.string.onb_pro_smssend_title,
                R.string.onb_pro_smssend_body,
                isDone = ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.SEND_SMS
                ) == PackageManager.PERMISSION_GRANTED,
                ctaRes = R.string.onb_grant,
                helpRes = R.string.onb_send_sms_restricted_help,
                secondaryRes = R.string.onb_open_app_info
            )

            OnboardingPage.MFR -> {
                // Capitalizes only the first character, so "xiaomi" becomes "Xiaomi"; the result
                // fills the title's format argument.
                val manufacturer = Build.MANUFACTURER.replaceFirstChar { it.titlecase(Locale.ROOT) }
                iconText.text = getString(R.string.onb_mfr_icon)
                titleText.text = getString(R.string.onb_mfr_title, manufacturer)
                bodyText.text = getString(R.string.onb_mfr_body)
                helpText.text = getString(R.string.onb_mfr_help)
                helpCard.visibility = View.VISIBLE
                primaryButton.text = getString(R.string.onb_open_settings)
                primaryButton.isEnabled = true
                // This label is not the app-info label, so a tap on it goes to advanceStep.
                secondaryButton.text = getString(R.string.onb_mfr_done)
            }

            OnboardingPage.TEST -> {
                iconText.text = getString(R.string.onb_test_icon)
                // READY and PLAYING show the same text and differ only in the primary label (play
                // vs. stop). ASKING replaces the title with the question.
                when (testState) {
                    OnboardingStep.READY -> {
                        titleText.text = getString(R.string.onb_test_title)
                        bodyText.text = getString(R.string.onb_test_body)
                        primaryButton.text = getString(R.string.onb_test_play)
                        primaryButton.isEnabled = true
                        secondaryButton.visibility = View.GONE
                    }

                    OnboardingStep.PLAYING -> {
                        titleText.text = getString(R.string.onb_test_title)
                        bodyText.text = getString(R.string.onb_test_body)
                        primaryButton.text = getString(R.string.onb_test_stop)
                        primaryButton.isEnabled = true
                        secondaryButton.visibility = View.GONE
                    }

                    OnboardingStep.ASKING -> {
                        titleText.text = getString(R.string.onb_test_question)
                        // The body is cleared while the question is shown.
                        bodyText.text = ""
                        primaryButton.text = getString(R.string.onb_test_yes)
                        primaryButton.isEnabled = true
                        // On TEST, the secondary listener sends this "No" to onTestButtonClicked,
                        // which is in the ASKING state here.
                        secondaryButton.text = getString(R.string.onb_test_no)
                        secondaryButton.visibility = View.VISIBLE
                    }
                }
            }

            OnboardingPage.DONE -> showInfoStep(
                R.string.onb_done_icon,
                R.string.onb_done_title,
                R.string.onb_done_body,
                R.string.onb_done_cta
            )
        }
    }

    // Informational step: a single primary action, no secondary button.
    private fun showInfoStep(
        iconRes: Int,
        titleRes: Int,
        bodyRes: Int,
        ctaRes: Int
    ) {
        // Hides the secondary button because info pages move on only through the primary action.
        iconText.text = getString(iconRes)
        titleText.text = getString(titleRes)
        bodyText.text = getString(bodyRes)
        primaryButton.text = getString(ctaRes)
        primaryButton.isEnabled = true
        secondaryButton.visibility = View.GONE
    }

    /**
     * When isDone is true, the primary shows the done label, the help card stays hidden and the
     * secondary keeps "Later", so it advances instead of opening app info.
     */
    private fun showStep(
        iconRes: Int,
        titleRes: Int,
        bodyRes: Int,
        isDone: Boolean,
        ctaRes: Int,
        helpRes: Int? = null,
        secondaryRes: Int? = null
    ) {
        iconText.text = getString(iconRes)
        titleText.text = getString(titleRes)
        bodyText.text = getString(bodyRes)
        primaryButton.text = if (isDone) getString(R.string.onb_done_step) else getString(ctaRes)
        // Always enabled: re-tapping a granted step legitimately opens settings to revoke.
        primaryButton.isEnabled = true
        // Help appears only while the page is unsatisfied.
        if (!isDone && helpRes != null) {
            helpText.text = getString(helpRes)
            helpCard.visibility = View.VISIBLE
        }
        // Relabelling is what makes the secondary listener open app settings instead of advancing.
        if (!isDone && secondaryRes != null) {
            secondaryButton.text = getString(secondaryRes)
        }
    }

    // ── Primary button dispatch ──────────────────────────────────────────────

    private fun onPrimaryClicked() {
        // Permission and settings pages don't advance here. The permission callback redraws the
        // page, and onResume advances once the grant is visible.
        when (getCurrentStep()) {
            OnboardingPage.WELCOME -> advanceStep()

            // Example: after SMS is granted, the callback redraws with the done label, and the
            // page advances on the next onResume or when the user taps "Later".
            OnboardingPage.SMS -> permissionLauncher.launch(arrayOf(android.Manifest.permission.RECEIVE_SMS))
            OnboardingPage.PRO_SMS_SEND -> permissionLauncher.launch(arrayOf(android.Manifest.permission.SEND_SMS))

            OnboardingPage.PRO_CONSENT -> {
                // One deliberate tap records consent. The actual Pro-mode permissions are requested
                // by the following location/SMS steps via normal runtime dialogs.
                prefs.edit(commit = true) { putBoolean("pro_consent", true) }
                advanceStep()
            }

            OnboardingPage.PRO_LOC_FOREGROUND -> permissionLauncher.launch(arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION))
            // Background location is sent to the app's settings page rather than a runtime dialog.
            OnboardingPage.PRO_LOC_BACKGROUND -> openAppSettings()

            OnboardingPage.NOTIF -> {
                // NOTIF is added to steps only on API 33+, so this condition holds whenever the
                // page is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionLauncher.launch(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS))
                }
            }

            // Opens the system list of apps that can access Do Not Disturb.
            OnboardingPage.DND -> startActivity(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))

            OnboardingPage.FSI -> openAppSettings()

            // Opens the battery optimization list; the user picks this app there.
            OnboardingPage.BATTERY -> startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))

            // Depending on testState, the primary acts as Play, Stop or Yes.
            OnboardingPage.TEST -> onTestButtonClicked()

            OnboardingPage.DONE -> completeOnboarding()

            OnboardingPage.MFR -> {
                // Mark the manufacturer step done so this CTA doesn't double as an advance.
                prefs.edit { putBoolean("mfr_step_done", true) }
                // Opens the settings root, not a manufacturer-specific page.
                startActivity(Intent(Settings.ACTION_SETTINGS))
                // Don't advance here: advancing only happens via the "Mark done" button.
            }
        }
    }

    /**
     * READY starts the alarm and moves to PLAYING. PLAYING stops and advances. ASKING stops and
     * advances. A 15 s timer moves PLAYING to ASKING if the user has not acted.
     */
    private fun onTestButtonClicked() {
        when (testState) {
            OnboardingStep.READY -> {
                // Start the real alarm service so the user sees the exact alert they'll hear in an emergency.
                val intent = Intent(this, AlarmService::class.java).apply {
                    action = AlarmService.ACTION_TEST_ALARM
                }
                // A service started this way must call startForeground within the system's time
                // limit.
                startForegroundService(intent)
                testState = OnboardingStep.PLAYING
                showCurrentStep()
                // Auto-prompt after 15 s if the user hasn't tapped anything yet.
                handler.postDelayed({
                    // The timer checks the state again because the user may have stopped the test
                    // or answered before it fires.
                    if (testState == OnboardingStep.PLAYING) {
                        testState = OnboardingStep.ASKING
                        showCurrentStep()
                    }
                }, 15_000)
            }

            OnboardingStep.PLAYING -> {
                // User stopped early — skip the yes/no question, just advance (stopAlarmService also silences it on Done).
                handler.removeCallbacksAndMessages(null)
                stopAlarmService()
                // Reset so the next time TEST is shown, it starts at READY.
                testState = OnboardingStep.READY
                advanceStep()
            }

            OnboardingStep.ASKING -> {
                // Both "yes" and "no" end the test the same way: silence, reset and move on. "No"
                // reaches here through the secondary button.
                stopAlarmService()
                testState = OnboardingStep.READY
                advanceStep()
            }
        }
    }

    /**
     * Used by the FSI and background-location primary actions and by any secondary button labelled
     * "Open app info".
     */
    private fun openAppSettings() {
        startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                // The package: scheme picks this app's own details page.
                data = Uri.parse("package:$packageName")
            }
        )
    }
}
