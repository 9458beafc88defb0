/*
 * Dispatches one of several device-screen actions on a click, picked by the fixed kind given at
 * construction, and carries each out through the MainActivity it holds. The deviceId field holds a
 * device identifier for kinds 0 through 4 but a language tag for the fallback branch, so one
 * listener type serves both the device buttons and the language choices. Kinds 0 to 2 give haptic
 * feedback before handing the work to activity methods or an intent, while kinds 3, 4 and the
 * language branch give none.
 */
package app.listeners

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.cytanor.findmyphonesms.MainActivity
import com.cytanor.findmyphonesms.R
import util.MapUtils

internal class DeviceActionClickListener(
    private val activity: MainActivity,
    private val deviceId: String,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                activity.copyDeviceId(deviceId)
            }

            1 -> {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                // Whitespace is trimmed, so a code made only of spaces counts as empty and shows
                // the license_code_required snackbar instead of calling activateLicense.
                val code = activity.licenseCodeInput.text.toString().trim()
                if (code.isNotEmpty()) {
                    activity.activateLicense(deviceId, code)
                } else {
                    activity.showSnackbar(activity.getString(R.string.license_code_required))
                }
            }

            2 -> {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                // Opens a payment web page in whatever app handles ACTION_VIEW, with the device id
                // added as the device query parameter.
                val url = Uri.parse(
                    "https://product.example/pay?device=$deviceId",
                )
                activity.startActivity(Intent(Intent.ACTION_VIEW, url))
            }

            3 -> {
                val android = Build.VERSION.RELEASE
                val model = Build.MODEL
                // versionName may be null, and the string template then writes the word null into
                // the body text.
                val appVersion = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
                // ACTION_SENDTO with a bare mailto: URI limits handlers to email apps. The
                // recipient, a subject formatted with the device id and a technical-details footer
                // are added as extras, with blank lines left above the footer for the user's
                // message.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:")
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@vendor.example"))
                intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    activity.getString(R.string.support_email_subject, deviceId),
                )
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "\n\n--- Technical details ---\nDevice ID: $deviceId\n" +
                        "Android: $android\nModel: $model\nApp: $appVersion",
                )
                // The chooser lets the user pick an email app each time; if starting it throws,
                // the no_email_app snackbar is shown instead of crashing.
                try {
                    activity.startActivity(
                        Intent.createChooser(
                            intent,
                            activity.getString(R.string.send_email_chooser),
                        ),
                    )
                } catch (e: Exception) {
                    activity.showSnackbar(activity.getString(R.string.no_email_app))
                }
            }

            4 -> MapUtils.openMap(activity, deviceId)

            else -> {
                // Apply the selected in-app language.
                if (activity.currentLanguage() != deviceId) {
                    // Skipped when the tag already equals currentLanguage(), so choosing the
                    // active language does not reset the application locales.
                    AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(deviceId))
                }
            }
        }
    }
}
