/*
 * Dispatches incoming push messages by their "type" data value: alarm start and stop go to
 * AlarmService, a tracking reminder is checked against the tracking state kept in the encrypted
 * "secure_config" preferences, and any other type falls through to a generic notification if the
 * message carries one. The reminder path either closes a session that the device no longer tracks
 * by calling the "markFound" function, or posts a low-priority reminder that opens MainActivity.
 * Each handled type returns from inside the switch, so only unmatched types reach the code after
 * it.
 */
package com.cytanor.findmyphonesms;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.b0_2;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import app.listeners.NotificationChannelFactory;
import app.model.KeyValuePair;
import app.util.MapUtils;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;

import kotlin.text.StringsKt;

/**
 * Receives FCM messages: "ring" starts AlarmService, "stop_ring" stops it,
 * "tracking_reminder" reminds about an active tracking session (or closes a stale
 * one server-side), and other notification messages are shown on the updates channel.
 */
@SuppressLint("HardwareIds")
public final class MessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        String type = data.get("type");
        // A missing type becomes the empty string so the switch below does not throw on null; the
        // empty string matches no case and goes to the generic notification path.
        if (type == null) {
            type = "";
        }

        switch (type) {
            case "ring":
                ContextCompat.startForegroundService(this, new Intent(this, AlarmService.class));
                return;
            case "stop_ring":
                stopService(new Intent(this, AlarmService.class));
                return;
            case "tracking_reminder": {
                // The token may be absent or blank; such a reminder is judged only by whether
                // tracking is active.
                String incomingToken = data.get("token");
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
                    // A failure to open the encrypted store is rethrown unchecked, so this message
                    // is not handled at all.
                    throw new IllegalStateException(e);
                }

                boolean trackingActive = prefs.getBoolean("tracking_active", false);
                String trackingToken = prefs.getString("tracking_token", null);
                // Stale when no session is active, or when the reminder names a non-blank token
                // other than the stored one. Example: active with stored "abc" and incoming "xyz"
                // is stale; active with an incoming token that is null or blank is not, and the
                // reminder is shown.
                boolean stale = !trackingActive
                        || (incomingToken != null &&
                        !StringsKt.isBlank(incomingToken) &&
                        !incomingToken.equals(trackingToken));

                if (stale) {
                    Log.d("MessagingService", "Stale tracking reminder - closing session server-side.");
                    // The server call needs both a non-blank incoming token and a non-blank
                    // ANDROID_ID; if either is missing, the stale reminder is simply dropped. The
                    // call's result is not awaited and a failure is ignored.
                    if (incomingToken != null && !StringsKt.isBlank(incomingToken)) {
                        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        if (deviceId != null && !StringsKt.isBlank(deviceId)) {
                            FirebaseFunctions.getInstance().getHttpsCallable("markFound")
                                    .call(MapUtils.mapOf(
                                            new KeyValuePair("token", incomingToken),
                                            new KeyValuePair("deviceId", deviceId)
                                    ))
                                    .addOnFailureListener(e -> {
                                    });
                        }
                    }
                    return;
                }

                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Channels exist only from API 26, and creating a channel that already exists
                // leaves its user settings unchanged, so this runs on every reminder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    b0_2.p();
                    NotificationChannel channel =
                            NotificationChannelFactory.createTrackingChannel(getString(R.string.channel_tracking_name));
                    channel.setDescription(getString(R.string.channel_tracking_desc));
                    nm.createNotificationChannel(channel);
                }
                Intent openIntent = new Intent(this, MainActivity.class);
                openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 6 differs from the 0 used for update notifications, so the two
                // PendingIntents for MainActivity stay separate despite FLAG_UPDATE_CURRENT.
                // FLAG_IMMUTABLE is required when targeting API 31 and later.
                PendingIntent pi = PendingIntent.getActivity(this, 6, openIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                Notification n = new NotificationCompat.Builder(this, "tracking_reminders")
                        .setSmallIcon(android.R.drawable.stat_notify_sync)
                        .setContentTitle(getString(R.string.reminder_title))
                        .setContentText(getString(R.string.reminder_body))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.reminder_body)))
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setAutoCancel(true)
                        .setContentIntent(pi)
                        .build();
                // The fixed id 2002 makes each new reminder replace the previous one instead of
                // stacking, and keeps it apart from update notifications, which use 2001.
                nm.notify(2002, n);
                return;
            }
        }

        // Any other message that carries a notification is shown on the updates channel
        RemoteMessage.Notification notification = message.getNotification();
        // Data-only messages with no notification payload post nothing.
        if (notification != null) {
            // The title falls back from the notification payload to the "title" data key and then
            // to the app name; the body does the same with the "body" key and then a string
            // resource.
            String title = notification.getTitle();
            if (title == null) {
                title = data.get("title");
                if (title == null) {
                    title = "FindMyPhoneSMS";
                }
            }
            String body = notification.getBody();
            if (body == null) {
                body = data.get("body");
                if (body == null) {
                    body = getString(R.string.update_push_body);
                }
            }
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                b0_2.p();
                NotificationChannel channel =
                        NotificationChannelFactory.createUpdatesChannel(getString(R.string.channel_updates_name));
                channel.setDescription(getString(R.string.channel_updates_desc));
                nm.createNotificationChannel(channel);
            }
            Intent openIntent = new Intent(this, MainActivity.class);
            // CLEAR_TASK here, unlike CLEAR_TOP for reminders, starts MainActivity in a fresh
            // task.
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pi = PendingIntent.getActivity(this, 0, openIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification n = new NotificationCompat.Builder(this, "updates")
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setAutoCancel(true)
                    .setContentIntent(pi)
                    .build();
            nm.notify(2001, n);
        }
    }
}
