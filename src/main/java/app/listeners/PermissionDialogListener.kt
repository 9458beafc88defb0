package app.listeners

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.edit
import com.cytanor.findmyphonesms.MainActivity

/**
 * Positive buttons of the main screen's dialogs: 0 opens the system settings, 1 the app's
 * settings for background location, 2 records the Pro consent and asks the Pro permissions.
 */
internal class PermissionDialogListener(
    private val activity: MainActivity,
    private val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The action is chosen by kind, not by which, so every positive click of one dialog does
        // the same thing.
        when (kind) {
            0 -> activity.startActivity(Intent(Settings.ACTION_SETTINGS))
            // Opens this app's own details page, where location can be allowed in the background.
            1 -> activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${activity.packageName}")),
            )
            else -> {
                // Consent is stored before the request, so it stands whatever the user answers to
                // the permissions.
                activity.prefs().edit(commit = true) { putBoolean("pro_consent", true) }
                activity.permissionLauncher.launch(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS),
                )
            }
        }
    }
}
