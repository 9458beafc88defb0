package com.cytanor.findmyphonesms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.listeners.AlarmPlayer;

/**
 * Handles the "Stop" action for the ringing alarm by stopping the local alarm playback.
 */
public final class StopRingtoneReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only local playback is stopped; AlarmService itself is left running.
        AlarmPlayer.stop();
    }
}
