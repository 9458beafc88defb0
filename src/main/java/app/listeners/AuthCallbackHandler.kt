package app.listeners

import androidx.biometric.BiometricPrompt
import com.cytanor.findmyphonesms.FoundActivity

/** Biometric result of the "found" screen: a confirmed owner marks the phone found. */
internal class AuthCallbackHandler(
    private val activity: FoundActivity,
    @Suppress("unused") private val kind: Int,
) : BiometricPrompt.AuthenticationCallback() {

    /**
     * Only success is handled. Errors and failed attempts leave the phone unmarked.
     */
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        activity.markFoundAndStop()
    }
}
