/*
 * Checks for app updates in two phases picked by kind. Kind 0 fetches a version JSON off the UI
 * thread, reads the installed version code, and posts either an UpdateResultTask or a kind-1
 * instance of this class back through runOnUiThread. Kind 1 runs on the UI thread, re-enables the
 * check button and reports the failure when asked. notifyOnFailure travels through both paths, and
 * in the success path it also decides whether an up-to-date snackbar appears.
 */
package app.listeners

import android.os.Build
import android.util.Log
import com.cytanor.findmyphonesms.MainActivity
import com.cytanor.findmyphonesms.R
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

internal class UpdateCheckTask(
    private val activity: MainActivity,
    private val notifyOnFailure: Boolean,
    private val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                var downloadUrl = activity.DOWNLOAD_URL
                var minVersion = 0L
                var latestVersion = 0L
                var notes = ""
                var ok = false
                try {
                    val conn = (URL(activity.VERSION_INFO_URL).openConnection() as HttpURLConnection).apply {
                        requestMethod = "GET"
                        connectTimeout = 8000
                        readTimeout = 8000
                    }
                    // Disconnected in finally, so a failed read also releases the connection.
                    val body = try { conn.inputStream.bufferedReader().use { it.readText() } } finally { conn.disconnect() }
                    // Strip a UTF-8 BOM before parsing.
                    val json = JSONObject(body.trim().removePrefix("\uFEFF"))

                    latestVersion = json.optLong("versionCode", 0L)
                    minVersion = json.optLong("minVersionCode", 0L)
                    // A missing or blank url falls back to DOWNLOAD_URL; missing version codes
                    // stay 0.
                    downloadUrl = json.optString("url", downloadUrl).ifBlank { activity.DOWNLOAD_URL }
                    notes = json.optString("notes", "")
                    // Set last, so a read or parse failure anywhere above leaves ok false and
                    // takes the failure path.
                    ok = true
                } catch (e: Exception) {
                    Log.w(activity.TAG, "Update check failed", e)
                }

                var installedVersion = 0L
                try {
                    // API 33 and above need the PackageInfoFlags overload and longVersionCode;
                    // older releases use the deprecated int versionCode. If the lookup throws,
                    // installedVersion stays 0, which compares below any positive minimum or
                    // latest code.
                    installedVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        activity.packageManager.getPackageInfo(
                            activity.packageName,
                            android.content.pm.PackageManager.PackageInfoFlags.of(0),
                        ).longVersionCode
                    } else {
                        @Suppress("DEPRECATION")
                        activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode.toLong()
                    }
                } catch (e: Exception) {
                    // ignore
                }

                // A network or parse failure posts kind 1, so the button is re-enabled on the UI
                // thread even without a result.
                if (!ok) {
                    activity.runOnUiThread(
                        UpdateCheckTask(activity, notifyOnFailure, 1),
                    )
                    return
                }
                activity.runOnUiThread(
                    UpdateResultTask(activity, installedVersion, minVersion, downloadUrl, notes, latestVersion, notifyOnFailure),
                )
            }

            else -> {
                activity.btnCheckUpdate.isEnabled = true
                if (notifyOnFailure) {
                    activity.showSnackbar(activity.getString(R.string.update_check_failed))
                }
            }
        }
    }
}
