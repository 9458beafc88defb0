/*
 * Handles the main screen's buttons, with the fixed kind given at construction selecting one
 * action per button. Most branches delegate to MainActivity methods or its registered launchers
 * (ringtonePicker, permissionLauncher). Others start activities or services directly, or show
 * dialogs whose positive buttons are PermissionDialogListener instances of kinds 0 and 2. Kinds 0
 * and 8 both open OnboardingActivity, and kinds 5 and 6 both call
 * SmsSender.launchFoundWithStoredToken, differing only in haptic feedback. Kinds 4 and 11 both run
 * checkForUpdates, with the same difference.
 */
package app.listeners

import android.Manifest
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.cytanor.findmyphonesms.AlarmService
import com.cytanor.findmyphonesms.MainActivity
import com.cytanor.findmyphonesms.OnboardingActivity
import com.cytanor.findmyphonesms.R

internal class MainClickListener(
    private val activity: MainActivity,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> activity.startActivity(Intent(activity, OnboardingActivity::class.java))

            1 -> {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                try {
                    // Starts AlarmService as a foreground service; if that start throws, the alarm
                    // is played directly through AlarmPlayer instead. The playing_test_alert
                    // snackbar appears in either case.
                    ContextCompat.startForegroundService(
                        activity,
                        Intent(activity, AlarmService::class.java),
                    )
                } catch (e: Exception) {
                    AlarmPlayer.startAlarm(activity)
                }
                activity.showSnackbar(activity.getString(R.string.playing_test_alert))
            }

            2 -> {
                val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                // The system exemption prompt appears only while the app is still subject to
                // battery optimization, so taps after the exemption is granted skip it.
                if (!pm.isIgnoringBatteryOptimizations(activity.packageName)) {
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    intent.data = Uri.parse("package:${activity.packageName}")
                    activity.startActivity(intent)
                }
                // The manufacturer is lowercased and matched exactly against a fixed list of
                // names. On a match a second dialog appears, and its positive button is handled by
                // PermissionDialogListener kind 0. This check runs whether or not the exemption
                // prompt above was launched.
                val manufacturer = Build.MANUFACTURER.lowercase()
                val restrictive = listOf("xiaomi", "oppo", "vivo", "realme", "huawei", "tecno", "redmi")
                if (manufacturer in restrictive) {
                    AlertDialog.Builder(activity).apply {
                        setTitle(R.string.special_perm_title)
                        setMessage(R.string.special_perm_message)
                        setPositiveButton(
                            R.string.open_settings,
                            PermissionDialogListener(activity, 0),
                        )
                        setNegativeButton(R.string.cancel, null)
                        show()
                    }
                }
            }

            3 -> activity.setTrackingEnabled(true)

            4 -> {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                activity.checkForUpdates()
            }

            5 -> SmsSender.launchFoundWithStoredToken(activity)

            6 -> {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                SmsSender.launchFoundWithStoredToken(activity)
            }

            7 -> {
                // The flag is set before updateLicenseUi, so the redraw already sees the entry as
                // open. The stored license_status, possibly null, is passed with a null second
                // argument.
                activity.licenseEntryOpen = true
                activity.updateLicenseUi(
                    activity.prefs().getString("license_status", null),
                    null,
                )
            }

            8 -> activity.startActivity(Intent(activity, OnboardingActivity::class.java))

            9 -> activity.saveTrigger(activity.triggerInput, activity.triggerMessage)

            10 -> {
                // Until pro_consent is stored as true, only a consent dialog is shown, and its
                // agree button is handled by PermissionDialogListener kind 2. This branch requests
                // permissions only when consent is already recorded.
                if (!activity.prefs().getBoolean("pro_consent", false)) {
                    AlertDialog.Builder(activity).apply {
                        setTitle(R.string.pro_consent_title)
                        setMessage(R.string.pro_consent_body)
                        setPositiveButton(
                            R.string.pro_consent_agree,
                            PermissionDialogListener(activity, 2),
                        )
                        setNegativeButton(R.string.pro_consent_decline, null)
                        show()
                    }
                } else {
                    // Requests fine location, coarse location and SEND_SMS in one prompt; the map
                    // of grants comes back through permissionLauncher's callback.
                    activity.permissionLauncher.launch(
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.SEND_SMS,
                        ),
                    )
                }
            }

            11 -> activity.checkForUpdates()

            12 -> {
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://vendor.example"),
                    )
                    // NEW_TASK lets the viewer open in its own task; if no app can open the
                    // address, the address text is shown in a long toast instead.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(
                        activity,
                        "https://vendor.example",
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }

            else -> {
                val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                // Limits the picker to ringtone sounds; the choice comes back through
                // ringtonePicker.
                intent.putExtra(
                    RingtoneManager.EXTRA_RINGTONE_TYPE,
                    RingtoneManager.TYPE_RINGTONE,
                )
                activity.ringtonePicker.launch(intent)
            }
        }
    }
}
