package app.listeners

import android.content.SharedPreferences
import androidx.core.content.edit

/** The queued "found" token is acknowledged by the backend, so it is no longer kept for a retry. */
internal class PendingTokenSaver(
    private val prefs: SharedPreferences,
    @Suppress("unused") private val kind: Int,
) : PendingFoundAction {

    override fun invoke(result: Any?) {
        // Removed only after acknowledgement, so a report that fails keeps the token for a retry.
        prefs.edit(commit = true) { remove("pending_found_token") }
    }
}
