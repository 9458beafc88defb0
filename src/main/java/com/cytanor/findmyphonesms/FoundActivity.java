package com.cytanor.findmyphonesms;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import app.dispatch.TaskSuccessListener;
import app.listeners.AuthCallbackHandler;
import app.listeners.PendingTokenSaver;
import app.model.KeyValuePair;
import app.util.MapUtils;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.functions.FirebaseFunctions;

import java.io.IOException;
import java.security.GeneralSecurityException;

import kotlin.text.StringsKt;

/**
 * Lets the owner confirm that the phone has been found: after the owner re-authenticates
 * on this device, the session is marked found on the backend and tracking stops.
 */
public final class FoundActivity extends AppCompatActivity {

    /**
     * Empty until onCreate reads the "token" extra; a blank token makes markFoundAndStop skip the
     * backend call and only stop tracking.
     */
    public String token = "";

    public final ActivityResultLauncher credentialLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // Only a confirmed credential ends the session; a cancelled prompt does nothing.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    markFoundAndStop();
                }
            });

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String extraToken = getIntent().getStringExtra("token");
        // A missing extra becomes "" so later isBlank checks never see null.
        token = extraToken == null ? "" : extraToken;
        setContentView(R.layout.activity_found);

        MaterialButton btnFound = findViewById(R.id.btnFound);
        btnFound.setOnClickListener(v -> authenticate());
        // The prompt opens at once on launch; the button only lets the owner retry after
        // cancelling.
        authenticate();
    }

    /**
     * Never marks the session found and stops tracking without re-authenticating the owner
     * on this device, using the device's own secure lock screen (PIN/pattern/biometric).
     * If the device has no secure lock screen at all, there is nothing to authenticate
     * against, so the session is marked found directly.
     */
    public final void authenticate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            BiometricManager biometricManager = BiometricManager.from(this);
            // The same authenticator mask is passed both to the availability check and to the
            // prompt. Any other result than success falls through to the keyguard path.
            int authenticators = BiometricManager.Authenticators.BIOMETRIC_STRONG
                    | BiometricManager.Authenticators.DEVICE_CREDENTIAL;
            if (biometricManager.canAuthenticate(authenticators) == BiometricManager.BIOMETRIC_SUCCESS) {
                BiometricPrompt biometricPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this), new AuthCallbackHandler(this, 0));
                BiometricPrompt.PromptInfo.Builder promptBuilder = new BiometricPrompt.PromptInfo.Builder();
                promptBuilder.setTitle(getString(R.string.found_auth_prompt_title));
                promptBuilder.setSubtitle(getString(R.string.found_auth_prompt_subtitle));
                promptBuilder.setAllowedAuthenticators(authenticators);
                biometricPrompt.authenticate(promptBuilder.build());
                return;
            }
        }
        KeyguardManager km = getSystemService(KeyguardManager.class);
        // createConfirmDeviceCredentialIntent returns null when no secure lock screen is set,
        // which the branches below tell apart.
        Intent intent = km != null
                ? km.createConfirmDeviceCredentialIntent(
                getString(R.string.found_auth_prompt_title),
                getString(R.string.found_auth_prompt_subtitle))
                : null;
        if (intent != null) {
            credentialLauncher.launch(intent);
        } else if (km == null || km.isDeviceSecure()) {
            // No way to confirm the credential here
            Toast.makeText(this, R.string.found_subtitle, Toast.LENGTH_LONG).show();
        } else {
            // No secure lock screen to confirm against
            markFoundAndStop();
        }
    }

    public final void markFoundAndStop() {
        // Without a token there is no session to report, but tracking is still stopped below.
        if (!StringsKt.isBlank(token)) {
            SharedPreferences prefs;
            try {
                MasterKey masterKey = new MasterKey.Builder(this)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();
                prefs = EncryptedSharedPreferences.create(
                        this, "secure_config", masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            } catch (GeneralSecurityException | IOException e) {
                // Without the encrypted store the pending token cannot be kept, so this fails
                // loudly rather than marking found with nothing to retry from.
                throw new IllegalStateException(e);
            }
            // Saved BEFORE the network call so a failed call can't lose the un-acked "found" state.
            prefs.edit().putString("pending_found_token", token).apply();

            FirebaseFunctions fns = FirebaseFunctions.getInstance();
            // ANDROID_ID can be null; an empty string is sent instead so the callable always gets
            // both keys.
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            fns.getHttpsCallable("markFound")
                    .call(MapUtils.mapOf(
                            new KeyValuePair("token", token),
                            new KeyValuePair("deviceId", deviceId != null ? deviceId : "")
                    ))
                    .addOnSuccessListener(new TaskSuccessListener(new PendingTokenSaver(prefs, 0), 16))
                    .addOnFailureListener(e -> {
                    });
        }

        // ALWAYS stop tracking
        Intent svc = new Intent(this, LocationTrackingService.class);
        // The action string must match what LocationTrackingService checks, or the service won't
        // stop.
        svc.setAction(LocationTrackingService.ACTION_STOP);
        startService(svc);
        finish();
    }
}
