/*
 * Receives activity results and permission results for MainActivity, cast from Any according to
 * kind, and also serves as a task failure listener that only logs. Ringtone results store the
 * picked URI in prefs under ringtone, and permission results may lead to a background-location
 * dialog. Any other result runs and then clears the activity's pendingReveal action. The output is
 * cast without checks, so each instance must be registered with the contract its kind expects, or
 * the cast throws.
 */
package app.listeners

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import com.google.android.gms.tasks.OnFailureListener
import com.cytanor.findmyphonesms.MainActivity
import com.cytanor.findmyphonesms.R

/**
 * kind 0 handles the ringtone picker, 1 a multi-permission result, and any other value a result
 * that gates pendingReveal.
 */
internal class MainResultCallback(
    private val activity: MainActivity,
    private val kind: Int,
) : ActivityResultCallback<Any>, OnFailureListener {

    override fun onActivityResult(output: Any) {
        when (kind) {
            0 -> { // ringtone picker
                val data = (output as ActivityResult).data
                // On API 33 and above the picked URI is read with the typed getParcelableExtra; older
                // releases use the untyped one.
                val uri: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data?.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri::class.java)
                } else {
                    data?.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                }
                // A null URI, for example when the picker is cancelled and no data comes back,
                // leaves the stored ringtone untouched and shows no snackbar.
                if (uri != null) {
                    activity.prefs().edit {
                        putString("ringtone", uri.toString())
                    }
                    activity.showSnackbar(activity.getString(R.string.ringtone_selected))
                }
            }

            1 -> { // location permission request
                @Suppress("UNCHECKED_CAST")
                val grants = output as Map<String, Boolean>
                // Only the fine-location grant matters here. If it was denied, or the device is
                // below API 29 where background location is not a separate permission, nothing is
                // shown.
                if (grants[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val bgCheck = ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                        )
                        if (bgCheck == PackageManager.PERMISSION_GRANTED) {
                            activity.showSnackbar(activity.getString(R.string.pro_perms_granted))
                        } else {
                            // Fine location is granted but background location is not, so a dialog
                            // explains the setup, and its OK button is handled by
                            // PermissionDialogListener kind 1.
                            AlertDialog.Builder(activity).apply {
                                setTitle(R.string.pro_setup_perms)
                                setMessage(R.string.pro_perms_help)
                                setPositiveButton(
                                    android.R.string.ok,
                                    PermissionDialogListener(activity, 1),
                                )
                                setNegativeButton(android.R.string.cancel, null)
                                show()
                            }
                        }
                    }
                }
            }

            else -> {
                val result = output as ActivityResult

                // pendingReveal runs only on RESULT_OK but is cleared on every result, so a
                // cancelled result discards the action and it runs at most once.
                if (result.resultCode == Activity.RESULT_OK) {
                    activity.pendingReveal?.invoke()
                }
                activity.pendingReveal = null
            }
        }
    }

    override fun onFailure(e: Exception) {
        // Only logs the message; the failure is neither retried nor shown to the user here.
        Log.w(activity.TAG, "Queued Found retry failed: ${e.message}")
    }
}
