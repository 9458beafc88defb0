package app.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;

import app.listeners.NotificationChannelFactory;
import app.model.KeyValuePair;

import com.cytanor.findmyphonesms.MainActivity;
import com.cytanor.findmyphonesms.PurchaseReminderReceiver;
import com.cytanor.findmyphonesms.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request maps for the backend callables, and the purchase reminder that follows the last free
 * trial: it is due a day after that trial was used and opens the payment page.
 */
public final class MapUtils {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. The L makes the product long arithmetic.
     */
    private static final long REMINDER_DELAY_MS = 24L * 60 * 60 * 1000;

    private MapUtils() {
    }

    public static Map<String, Object> mapOf(KeyValuePair... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        // LinkedHashMap keeps the pairs' order. A repeated key keeps its first position but takes
        // the last value.
        for (KeyValuePair pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }

    public static boolean isReminderDue(Context context) {
        long dueAt = MainActivity.Companion.securePrefs(context).getLong("purchase_reminder_at", 0L);
        // 0 means nothing is pending, so a cleared key is never due.
        return dueAt != 0L && System.currentTimeMillis() >= dueAt;
    }

    /** Shows the reminder once; the chain ends until the next restart. */
    public static void showReminder(Context context) {
        // Removed and committed before the notification is posted, so isReminderDue is false from
        // here until the next restart.
        MainActivity.Companion.securePrefs(context).edit().remove("purchase_reminder_at").commit();
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // Recreating an existing channel does not reset its settings, so this can run on every
        // show.
        nm.createNotificationChannel(NotificationChannelFactory.createUpdatesChannel(context.getString(R.string.channel_updates_name)));
        Intent open = new Intent(context, MainActivity.class)
                .putExtra("open_buy", true)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT gives an existing intent with this request code the new extras
        // rather than keeping old ones.
        PendingIntent pi = PendingIntent.getActivity(context, 7, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification n = new NotificationCompat.Builder(context, "updates")
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentTitle(context.getString(R.string.reminder_buy_title))
                .setContentText(context.getString(R.string.reminder_buy_body))
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build();
        // A fixed id replaces a reminder still showing rather than stacking a second one.
        nm.notify(2003, n);
    }

    /**
     * Arms the alarm that brings PurchaseReminderReceiver back. With restart the reminder becomes
     * due one delay from now; otherwise the time already set is kept, and with none nothing is armed.
     */
    public static void scheduleReminder(Context context, boolean restart) {
        SharedPreferences prefs = MainActivity.Companion.securePrefs(context);
        long dueAt = prefs.getLong("purchase_reminder_at", 0L);
        if (restart) {
            // For example, a restart at 1,000,000 ms sets the due time to 87,400,000 ms.
            dueAt = System.currentTimeMillis() + REMINDER_DELAY_MS;
            prefs.edit().putLong("purchase_reminder_at", dueAt).commit();
        } else if (dueAt == 0L) {
            return;
        }
        // The same request code and component give the same PendingIntent, so a new call replaces
        // the earlier alarm rather than adding one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 8, new Intent(context, PurchaseReminderReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // set is inexact, so the reminder may come later than dueAt, and a dueAt already past
        // fires soon. Alarms are lost on reboot, so this must be armed again after one.
        context.getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP, dueAt, pi);
    }
}
