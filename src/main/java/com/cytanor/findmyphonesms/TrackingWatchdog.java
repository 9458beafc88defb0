/*
 * When its broadcast arrives, checks the "tracking_active" flag in the encrypted "secure_config"
 * preferences and, only if it is set, starts LocationTrackingService as a foreground service
 * again.
 */
package com.cytanor.findmyphonesms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Restarts the location tracking service while a tracking session is still active.
 */
public final class TrackingWatchdog extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        SharedPreferences prefs;
        try {
            MasterKey masterKey = new MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            prefs = EncryptedSharedPreferences.create(
                    context,
                    "secure_config",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            // A store that cannot be opened throws unchecked here, before the flag is read.
            throw new IllegalStateException(e);
        }
        // A missing flag reads as false, so nothing is restarted unless a session has been marked
        // active.
        if (!prefs.getBoolean("tracking_active", false)) {
            return;
        }

        // Start failures are logged with their message and swallowed, so the receiver still
        // returns normally.
        try {
            ContextCompat.startForegroundService(context, new Intent(context, LocationTrackingService.class));
        } catch (Exception e) {
            Log.w("ProHooks", "watchdog restart failed: " + e.getMessage());
        }
    }
}
