package com.cytanor.findmyphonesms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.MapUtils;

/**
 * Shows the purchase reminder when it is due, otherwise schedules it again.
 */
public final class PurchaseReminderReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Each broadcast either shows the reminder or re-arms the schedule, so the chain of
        // broadcasts carries on until the reminder is shown.
        if (MapUtils.isReminderDue(context)) {
            MapUtils.showReminder(context);
        } else {
            // Not due yet: schedule it again
            MapUtils.scheduleReminder(context, false);
        }
    }
}
