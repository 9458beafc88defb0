/*
 * Tests the location path: an SMS with the location trigger may open a tracking session in
 * preferences, start LocationTrackingService and send a reply with the position. It also covers
 * the backend reports the service makes, ending a session through FoundActivity or markFound, the
 * TrackingWatchdog alarm, reminder pushes and the purchase reminder alarm. Backend calls are
 * observed as ShadowLog messages under one tag, and alarms as scheduled AlarmManager entries
 * filtered by target receiver. setUp gives every test a device id, fine location permission and a
 * last known GPS fix at 33.89,35.5. It also resets the static SmsSender.restartCount so earlier
 * tests do not change the counts.
 */
package com.cytanor.findmyphonesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.widget.TextView;

import app.listeners.SmsSender;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Issue 4: the location trigger and reply, the tracking session, "found", the watchdog and the reminders. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private static final String OWNER = "+15551234567";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // This last known fix is what the trigger reply quotes and what the first report sends on
        // start.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(33.89, 35.5));
        SmsSender.restartCount.set(0);
    }

    /**
     * Builds a GPS fix with 8 m accuracy whose wall-clock and elapsed-realtime times are both set
     * to the moment of the call.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(8f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        return Given.store();
    }

    private ShadowSmsManager sms() {
        return shadowOf(app.getSystemService(SmsManager.class));
    }

    private void receive(String text) {
        new SmsReceiver().onReceive(app, Given.sms(OWNER, text));
        idle();
    }

    /** The backend stand-in's log of the calls it answered, e.g. "markFound {token=..., deviceId=...}". */
    private static List<String> backendCalls() {
        // Messages are returned in log order, and the tests index them by position, so clearing
        // the log or the call order changes which entry is first.
        return ShadowLog.getLogsForTag("CallableBackend").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static String startedClass(Intent intent) {
        // Returns null for a null intent instead of failing, so a missing start can be compared
        // with assertEquals.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private ServiceController<LocationTrackingService> startTracking(String token) {
        // The session is written to preferences before the service starts, so it starts as it
        // would after an SMS trigger.
        Given.store("tracking_active", true, "tracking_token", token);
        Intent start = new Intent(app, LocationTrackingService.class).setAction(LocationTrackingService.ACTION_START);
        ServiceController<LocationTrackingService> service = Robolectric.buildService(LocationTrackingService.class, start).create().startCommand(0, 1);
        idle();
        return service;
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarmsFor(Class<?> receiver) {
        // Keeps only alarms whose PendingIntent targets the given receiver class, which lets the
        // watchdog and purchase-reminder alarms be counted separately.
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(alarm -> startedClass(shadowOf(alarm.operation).getSavedIntent()).equals(receiver.getName()))
                .collect(Collectors.toList());
    }

    @Test
    @Config(shadows = ShadowAccessChecker.class, instrumentedPackages = "security")
    public void locationSmsWithProOpensASessionRepliesWithAMapLinkAndTheMainScreenShowsTheResult() throws Exception {
        Given.store("license_status", "ACTIVATED", "tier", "PRO", "pro_consent", true, "location_trigger", "findme",
                "location_sms_link_mode", "ALWAYS", "onboarded", true);
        // Spaces and case around the saved "findme" are ignored.
        receive(" FindMe ");

        assertTrue(prefs().getBoolean("tracking_active", false));
        assertFalse(prefs().getString("tracking_token", "").isEmpty());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationTrackingService.class.getName(), startedClass(started));
        assertEquals(LocationTrackingService.ACTION_START, started.getAction());
        // With an ACTIVATED PRO licence, opening a session does not use a PRO trial.
        assertEquals(0, prefs().getInt("pro_trial_count", 0));

        ShadowSmsManager.TextSmsParams reply = sms().getLastSentTextMessageParams();
        assertEquals(OWNER, reply.getDestinationAddress());
        assertEquals("Phone location: https://maps.google.com/?q=33.89,35.5", reply.getText());
        // Firing the sent intent with RESULT_OK stands for the radio confirming the send; its
        // receiver then stores the status and the recipient the main screen shows.
        reply.getSentIntent().send(app, Activity.RESULT_OK, null);
        idle();
        assertEquals("RESULT_OK", prefs().getString("sms_last_status", null));
        assertEquals(OWNER, prefs().getString("sms_last_to", null));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        idle();
        String shown = ((TextView) controller.get().findViewById(R.id.lastSmsStatus)).getText().toString();
        // The shown text is the assert message, so a failure prints what the screen said.
        assertTrue(shown, shown.startsWith("Last location SMS sent at ") && shown.endsWith(" to " + OWNER + "."));
    }

    @Test
    public void replyFollowsTheGpsSmsModeAndAnUnknownPositionSaysSo() {
        // No location trigger saved: "findme" is the one the main screen shows.
        Given.store("license_status", "ACTIVATED", "tier", "PRO", "pro_consent", true, "location_sms_link_mode", "OFF");
        // Mode OFF starts tracking but sends no reply SMS.
        receive("findme");
        assertTrue(prefs().getBoolean("tracking_active", false));
        assertNull(sms().getLastSentTextMessageParams());

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The active network is given the INTERNET capability, so OFFLINE_ONLY sees the phone as
        // online and stays silent.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        Given.store("location_sms_link_mode", "OFFLINE_ONLY");
        receive("findme");
        assertNull(sms().getLastSentTextMessageParams());

        // Empty capabilities make the phone offline, and a null last known fix means no position
        // is known, so the reply says so.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        receive("findme");
        assertEquals("Phone location: not known yet, tracking has started", sms().getLastSentTextMessageParams().getText());
    }

    @Test
    public void withoutConsentOrProTrialsNothingHappensAndATrialUseIsCounted() {
        Given.store("license_status", "IN_TRIAL", "tier", "STANDARD", "location_trigger", "findme", "location_sms_link_mode", "ALWAYS");
        // A STANDARD tier without PRO consent starts nothing, sends nothing and opens no session.
        receive("findme");
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(sms().getLastSentTextMessageParams());
        assertFalse(prefs().getBoolean("tracking_active", false));

        Given.store("pro_consent", true);
        // Trace: the 1st and 2nd triggers each start tracking and raise pro_trial_count to 1 and
        // 2, the 3rd starts nothing, and the count stays at 2.
        for (int used = 1; used <= 2; used++) {
            receive("findme");
            assertEquals(LocationTrackingService.class.getName(), startedClass(shadowOf(app).getNextStartedService()));
            assertEquals(used, prefs().getInt("pro_trial_count", 0));
        }
        receive("findme");
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(2, prefs().getInt("pro_trial_count", 0));

        // An expired trial does not start tracking even with the count reset to 0.
        Given.store("license_status", "TRIAL_EXPIRED", "pro_trial_count", 0);
        receive("findme");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void locationReportsReachTheBackendAndTheFirstAfterMarkFoundStopsTracking() {
        ServiceController<LocationTrackingService> service = startTracking("tok-1");
        List<String> calls = backendCalls();
        // Starting the service sends exactly one report, built from the last known fix, with the
        // token and device id.
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("reportLocation {") && calls.get(0).contains("token=tok-1")
                && calls.get(0).contains("lat=33.89") && calls.get(0).contains("deviceId=device-1"));
        // A single watchdog alarm is set while the session runs.
        assertEquals(1, alarmsFor(TrackingWatchdog.class).size());

        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix(33.9, 35.51));
        idle();
        String fcm = FirebaseMessaging.getInstance().getToken().getResult();
        // "lat=33.9," with the comma tells this report apart from a later 33.91; each report also
        // carries the current FCM token.
        assertTrue(backendCalls().toString(), backendCalls().get(1).contains("lat=33.9,") && backendCalls().get(1).contains("fcmToken=" + fcm));
        assertTrue(prefs().getBoolean("tracking_active", false));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // The owner marks the phone found from elsewhere; the next report learns it.
        Map<String, Object> found = new HashMap<>();
        found.put("token", "tok-1");
        // The callable is invoked directly, as if the owner marked the phone found from elsewhere;
        // the service is not told.
        FirebaseFunctions.getInstance().getHttpsCallable("markFound").call(found);
        // The clock moves a minute so that the next simulated fix is taken as a new update and is
        // reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)); // updates come a minute apart
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix(33.91, 35.52));
        idle();
        assertFalse(prefs().getBoolean("tracking_active", false));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(alarmsFor(TrackingWatchdog.class).isEmpty());
        // Once the session has ended, a later fix a minute on must not produce any further backend
        // call.
        int reports = backendCalls().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix(34.0, 35.6));
        idle();
        assertEquals(reports, backendCalls().size());
    }

    @Test
    public void foundScreenWithoutASecureLockScreenMarksFoundAndStopsTracking() {
        ServiceController<LocationTrackingService> service = startTracking("tok-2");
        // Clearing the log makes markFound the first recorded call.
        ShadowLog.clear();
        Intent open = new Intent(app, FoundActivity.class).putExtra("token", "tok-2");
        ActivityController<FoundActivity> controller = Robolectric.buildActivity(FoundActivity.class, open).create();
        // Saved before the backend answers, so an unanswered "found" can be retried.
        assertEquals("tok-2", prefs().getString("pending_found_token", null));
        FoundActivity activity = controller.get();
        idle();
        assertEquals("markFound {token=tok-2, deviceId=device-1}", backendCalls().get(0));
        assertNull(prefs().getString("pending_found_token", null));
        // After the backend answers, the pending token is removed and the screen closes by itself.
        assertTrue(activity.isFinishing());

        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(LocationTrackingService.ACTION_STOP, stop.getAction());
        // The stop intent FoundActivity sent is delivered to the running service as start id 2,
        // which ends the session.
        service.withIntent(stop).startCommand(0, 2);
        assertFalse(prefs().getBoolean("tracking_active", true));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void foundScreenWithASecureLockScreenWaitsForTheConfirmedCredential() {
        Given.store("tracking_active", true, "tracking_token", "tok-3");
        // On a secure device the found screen asks for the screen lock before it does anything.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        Intent open = new Intent(app, FoundActivity.class).putExtra("token", "tok-3");
        FoundActivity activity = Robolectric.buildActivity(FoundActivity.class, open).setup().get();
        Intent credential = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, credential.getAction());

        // A cancelled confirmation calls no backend, saves no pending token, starts no service and
        // leaves the screen open.
        shadowOf(activity).receiveResult(credential, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(backendCalls().isEmpty());
        assertNull(prefs().getString("pending_found_token", null));
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(activity.isFinishing());

        // The button asks again; this time the owner confirms.
        activity.findViewById(R.id.btnFound).performClick();
        // Pressing the button again starts a new confirm request, which is then answered with
        // RESULT_OK.
        credential = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(credential, Activity.RESULT_OK, null);
        idle();
        assertEquals("markFound {token=tok-3, deviceId=device-1}", backendCalls().get(0));
        assertEquals(LocationTrackingService.ACTION_STOP, shadowOf(app).getNextStartedService().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void watchdogRestartsTheServiceOnlyWhileTrackingIsActive() {
        ServiceController<LocationTrackingService> service = startTracking("tok-4");
        ShadowAlarmManager.ScheduledAlarm watchdog = alarmsFor(TrackingWatchdog.class).get(0);
        // Firing the watchdog alarm while the session is active starts the tracking service again.
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(watchdog);
        idle();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(LocationTrackingService.class.getName(), startedClass(restart));
        service.withIntent(restart).startCommand(0, 2);
        // The restart intent delivered as start id 2 raises the static restart count to 1, and the
        // health text reports it.
        assertEquals(1, SmsSender.restartCount.get());
        StringBuilder health = new StringBuilder();
        LocationTracker.INSTANCE.appendHealth(app, health);
        assertTrue(health.toString(), health.toString().contains("Tracking restarted 1 times by the watchdog"));

        // ACTION_STOP removes the watchdog alarm; a watchdog broadcast that still arrives
        // afterwards starts nothing, because tracking is no longer active.
        service.withIntent(new Intent(app, LocationTrackingService.class).setAction(LocationTrackingService.ACTION_STOP)).startCommand(0, 3);
        assertTrue(alarmsFor(TrackingWatchdog.class).isEmpty());
        new TrackingWatchdog().onReceive(app, new Intent(app, TrackingWatchdog.class));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void staleTrackingReminderClosesTheSessionAtTheBackendAndACurrentOneNotifies() {
        Given.store("tracking_active", true, "tracking_token", "tok-5");
        MessagingService messaging = Robolectric.buildService(MessagingService.class).create().get();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Map<String, String> reminder = new HashMap<>();
        reminder.put("type", "tracking_reminder");
        reminder.put("token", "tok-5");
        // A reminder whose token matches the active session shows notification 2002 on
        // tracking_reminders and makes no backend call.
        messaging.onMessageReceived(new RemoteMessage(reminder, null, null));
        idle();
        Notification shown = shadowOf(nm).getNotification(2002);
        assertEquals("tracking_reminders", shown.getChannelId());
        assertEquals("Your phone is still being tracked", shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(backendCalls().isEmpty());

        // Notifications are cleared so the next two reminders can be checked for showing nothing.
        nm.cancelAll();
        reminder.put("token", "tok-old");
        // A token other than the current one, and then the current token after the session has
        // become inactive, are both stale: each is closed with markFound, in that order, and no
        // notification is shown.
        messaging.onMessageReceived(new RemoteMessage(reminder, null, null));
        Given.store("tracking_active", false);
        reminder.put("token", "tok-5");
        messaging.onMessageReceived(new RemoteMessage(reminder, null, null));
        idle();
        assertNull(shadowOf(nm).getNotification(2002));
        assertEquals("markFound {token=tok-old, deviceId=device-1}", backendCalls().get(0));
        assertEquals("markFound {token=tok-5, deviceId=device-1}", backendCalls().get(1));
    }

    @Test
    public void lastProTrialStartsThePurchaseReminderWhichReschedulesUntilDueThenShows() throws Exception {
        Given.store("license_status", "IN_TRIAL", "tier", "STANDARD", "pro_consent", true, "location_trigger", "findme",
                "location_sms_link_mode", "OFF", "pro_trial_count", 1);
        receive("findme");
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm reminder = alarmsFor(PurchaseReminderReceiver.class).get(0);
        long dueAt = prefs().getLong("purchase_reminder_at", 0L);
        assertEquals(dueAt, reminder.triggerAtTime);
        // The reminder is due about one day after the trigger, within one minute.
        assertTrue(Math.abs(dueAt - System.currentTimeMillis() - Duration.ofDays(1).toMillis()) < 60_000);

        // Firing before the due time shows no notification 2003 and sets a new alarm, which is
        // fetched again for the next firing.
        shadowOf(alarms).fireAlarm(reminder);
        idle();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNull(shadowOf(nm).getNotification(2003));
        reminder = alarmsFor(PurchaseReminderReceiver.class).get(0);

        // A day passes (the app reads the wall clock, which the test can't move).
        prefs().edit().putLong("purchase_reminder_at", dueAt - Duration.ofDays(1).toMillis()).commit();
        // Now past the due time, the alarm shows the reminder with an intent that opens
        // MainActivity with open_buy, and no further reminder alarm is set.
        shadowOf(alarms).fireAlarm(reminder);
        idle();
        Notification shown = shadowOf(nm).getNotification(2003);
        assertEquals("Your free trial is over", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), startedClass(open));
        assertTrue(open.getBooleanExtra("open_buy", false));
        assertTrue(alarmsFor(PurchaseReminderReceiver.class).isEmpty());
    }
}
