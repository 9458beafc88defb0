/*
 * Builds the alarm screen: it wakes the display, optionally appears over the keyguard depending on
 * the "showStopOnLockScreen" setting in the encrypted "secure_config" preferences, and offers a
 * stop button that broadcasts to StopRingtoneReceiver before closing.
 */
package com.cytanor.findmyphonesms;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.RingingBackCallback;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import app.screen.LockScreenHelper;

import com.google.android.material.button.MaterialButton;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Full-screen view shown while the phone rings, with a button to stop the alarm.
 */
public final class RingingActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs;
        try {
            MasterKey masterKey = new MasterKey.Builder(this)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            prefs = EncryptedSharedPreferences.create(
                    this,
                    "secure_config",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e) {
            // Opening the store must succeed before any window setup; a failure ends onCreate with
            // an unchecked exception.
            throw new IllegalStateException(e);
        }
        // Defaults to false, so a device with no stored choice only turns the screen on and stays
        // behind the lock screen.
        boolean showOnLockScreen = prefs.getBoolean("showStopOnLockScreen", false);
        // API 27 and later go through the helper; older releases set window flags instead, adding
        // show-when-locked and keyguard dismissal only when the setting is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            LockScreenHelper.turnScreenOn(this);
            if (showOnLockScreen) {
                LockScreenHelper.showOverLockScreen(this);
            }
        } else {
            int winFlags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
            if (showOnLockScreen) {
                winFlags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            }
            getWindow().addFlags(winFlags);
        }
        // Keep the screen on while the alarm screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ringing);

        MaterialButton btnStop = findViewById(R.id.btnStop);

        btnStop.setOnClickListener(v -> {
            // The explicit intent reaches StopRingtoneReceiver, which stops the alarm playback;
            // the activity then closes.
            sendBroadcast(new Intent(this, StopRingtoneReceiver.class));
            finish();
        });

        // Back presses are routed to this callback for as long as the activity is alive.
        getOnBackPressedDispatcher().addCallback(this, new RingingBackCallback(this));
    }
}
