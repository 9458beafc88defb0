/*
 * Runs on the UI thread with the outcome of an update check. It re-enables the check button, then
 * compares version codes with the minimum checked first. It shows a forced update dialog, an
 * optional one, or, when showUpToDate is set, an up-to-date snackbar.
 */
package app.listeners

import com.cytanor.findmyphonesms.MainActivity
import com.cytanor.findmyphonesms.R

internal class UpdateResultTask(
    private val activity: MainActivity,
    private val installedVersionCode: Long,
    private val minVersionCode: Long,
    private val downloadUrl: String,
    private val notes: String,
    private val latestVersionCode: Long,
    private val showUpToDate: Boolean,
) : Runnable {

    override fun run() {
        activity.btnCheckUpdate.isEnabled = true
        when {
            // Example: installed 5, minimum 6, latest 8 forces the update; installed 7 offers it
            // as optional; installed 8 shows only the up-to-date snackbar, and only when
            // showUpToDate is true.
            installedVersionCode < minVersionCode ->
                activity.showUpdateDialog(downloadUrl, notes, isForce = true)

            installedVersionCode < latestVersionCode ->
                activity.showUpdateDialog(downloadUrl, notes, isForce = false)

            showUpToDate -> activity.showSnackbar(activity.getString(R.string.up_to_date))
        }
    }
}
