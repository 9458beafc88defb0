/*
 * Exercises the ring path under Robolectric: an SMS handed to SmsReceiver may start AlarmService,
 * and the test then builds that service by hand and checks playback through the shared AlarmPlayer
 * singleton and the last MediaPlayer captured in setUp. Settings are written to shared preferences
 * with Given.store before each trigger, and the results are read from shadows of the audio,
 * notification, vibrator, camera, keyguard and activity state. AlarmPlayer is static and outlives
 * a single test, so tearDown stops it after every test. After each delivery or service start the
 * main looper is drained, so that posted work runs before the asserts read its effects.
 */
package com.cytanor.findmyphonesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.TextView;

import app.listeners.AlarmPlayer;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Issue 3: the trigger SMS, AlarmService with AlarmPlayer, the ringing screen, push ring and stop, the test alarm. */
@RunWith(RobolectricTestRunner.class)
public class RingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the most recently created MediaPlayer, which the create listener in setUp replaces
     * each time, so asserts see whichever player the alarm made last.
     */
    private MediaPlayer player;

    @Before
    public void setUp() {
        // Every data source reports a duration of 86,400,000 ms (one day) and no preparation
        // delay, so a ringtone is playable at once and does not reach its end during a test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(86_400_000, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    @After
    public void tearDown() {
        // AlarmPlayer.INSTANCE is shared static state; without this, a ring left running by one
        // test would make isRinging true in the next.
        AlarmPlayer.stop();
    }

    private static void idle() {
        // Runs every task already posted to the main looper without moving the clock forward;
        // timed steps use idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers an SMS to the trigger receiver and returns the service it started, or null. */
    private Intent receive(String text) {
        // The receiver is called directly with an intent built by Given.sms, and the idle lets any
        // work it posted finish before the started service is read.
        new SmsReceiver().onReceive(app, Given.sms("+15551234567", text));
        idle();
        // Each call takes the next recorded startService intent off the queue, so this returns
        // null when the receiver started nothing.
        return shadowOf(app).getNextStartedService();
    }

    private ServiceController<AlarmService> startAlarm(Intent intent) {
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1, which is what
        // stopSelf checks and asserts later read.
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
        idle();
        return service;
    }

    @Test
    public void triggerSmsRingsWithTheSettingsAndOpensTheRingingScreen() {
        // Turns on every ring option with a 150-second duration, so the ring is still running when
        // the asserts below check it.
        Given.store("license_status", "ACTIVATED", "trigger", "Ring", "ringtone", "content://media/internal/audio/media/7",
                "maxVol", true, "exitSilent", true, "vibrate", true, "flashLed", true, "showStopOnLockScreen", true, "duration", 150);
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Sets up the opposite of what a ring should leave behind: silent ringer, alarm volume 1
        // and an interruption filter of NONE.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Policy access is granted; without it the app may not change the interruption filter back
        // to ALL.
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
        // Declares a flash feature and a camera "0" whose characteristics report a flash, so the
        // torch can be switched on for that id.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager camera = app.getSystemService(CameraManager.class);
        shadowOf(camera).addCamera("0", flash);
        // A locked keyguard is the case in which the ringing screen must show over the lock screen
        // and turn the screen on.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);

        Intent started = receive("Ring");
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        ServiceController<AlarmService> service = startAlarm(started);

        assertTrue(AlarmPlayer.INSTANCE.isRinging());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
        assertEquals("content://media/internal/audio/media/7", shadowOf(player).getSourceUri().toString());
        // The alarm stream must be raised from 1 to its maximum because maxVol is true.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, nm.getCurrentInterruptionFilter());
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        assertTrue(shadowOf(camera).getTorchMode("0"));

        // The foreground notification carries a full-screen intent; the activity built from that
        // intent is what shows on a locked phone.
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Your phone is ringing", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent screen = shadowOf(shown.fullScreenIntent).getSavedIntent();
        assertEquals(RingingActivity.class.getName(), screen.getComponent().getClassName());
        RingingActivity ringing = Robolectric.buildActivity(RingingActivity.class, screen).setup().get();
        assertTrue(shadowOf(ringing).getShowWhenLocked());
        assertTrue(shadowOf(ringing).getTurnScreenOn());
    }

    @Test
    public void stopButtonAndBackOnTheRingingScreenStopTheRing() {
        // Runs once with the Stop button and once with Back; each pass destroys its service at the
        // end so the next pass starts a new one.
        for (boolean back : new boolean[]{false, true}) {
            // Stop is also shown over the lock screen when the phone is not locked.
            Given.store("license_status", "ACTIVATED", "duration", 150, "showStopOnLockScreen", !back);
            ServiceController<AlarmService> service = startAlarm(new Intent(app, AlarmService.class));
            RingingActivity ringing = Robolectric.buildActivity(RingingActivity.class).setup().get();
            // showWhenLocked follows the showStopOnLockScreen setting, which is true on the button
            // pass and false on the Back pass.
            assertEquals(!back, shadowOf(ringing).getShowWhenLocked());
            if (back) ringing.onBackPressed();
            else ringing.findViewById(R.id.btnStop).performClick();
            idle();
            assertFalse(AlarmPlayer.INSTANCE.isRinging());
            // Stopping from the screen must stop both the sound and the foreground service, not
            // just close the activity.
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            assertTrue(ringing.isFinishing());
            service.destroy();
        }
    }

    /**
     * The shadow makes AccessChecker.isOfficialCopy return true, and instrumentedPackages lets
     * Robolectric apply a shadow to a class in the security package.
     */
    @Test
    @Config(shadows = ShadowAccessChecker.class, instrumentedPackages = "security")
    public void threeTrialRingsThenTheFourthTriggerDoesNotRingAndTheMainScreenShowsNoneLeft() {
        Given.store("license_status", "IN_TRIAL", "trigger", "Ring", "onboarded", true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // MainActivity may finish inside onCreate; only an activity that did not finish is driven
        // on to visible.
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        idle();
        TextView ringTrials = controller.get().findViewById(R.id.ringTrialsText);
        assertEquals("Ring trials left: 3", ringTrials.getText().toString());

        // left counts 2, 1, 0: each trigger must start AlarmService and lower the text by one, and
        // the zero case is checked after the loop because its text differs.
        for (int left = 2; left >= 0; left--) {
            assertEquals(AlarmService.class.getName(), receive("Ring").getComponent().getClassName());
            if (left > 0) assertEquals("Ring trials left: " + left, ringTrials.getText().toString());
        }
        assertEquals("You have used all your ring trials.", ringTrials.getText().toString());
        // The fourth trigger starts no service, and the stored count stays at 3 instead of going
        // up to 4.
        assertNull(receive("Ring"));
        assertEquals(3, Given.store().getInt("local_trial_count", 0));
        // The last trial ring starts the purchase reminder chain.
        assertTrue(Given.store().getLong("purchase_reminder_at", 0L) > 0L);
    }

    @Test
    public void onlyTheTriggerWithALicenceOrATrialLeftRings() {
        // Case and surrounding spaces are ignored, on both the saved trigger and the message.
        Given.store("license_status", "ACTIVATED", "trigger", " Help ");
        // The saved " Help " and the message "  hELP " match once both are trimmed and case is
        // ignored, and an ACTIVATED licence does not use up a trial.
        assertTrue(receive("  hELP ") != null);
        assertEquals(0, Given.store().getInt("local_trial_count", 0));
        // The whole message must equal the trigger; a message that only contains it does not ring.
        assertNull(receive("Help me"));
        assertNull(receive("Ring"));

        // Each of these three blocks rings: an expired trial, a trial with all 3 rings used, and
        // no saved licence status at all, even when the count is 0.
        Given.store("license_status", "TRIAL_EXPIRED");
        assertNull(receive("Help"));
        Given.store("license_status", "IN_TRIAL", "local_trial_count", 3);
        assertNull(receive("Help"));
        // commit writes the change at once, so the receiver that runs next reads the new values.
        Given.store().edit().remove("license_status").putInt("local_trial_count", 0).commit();
        assertNull(receive("Help"));
        // With no saved trigger, "Ring" is the trigger.
        Given.store().edit().remove("trigger").putString("license_status", "ACTIVATED").commit();
        assertTrue(receive("ring") != null);
    }

    @Test
    public void ringStopsAfterTheDurationUpTo120AndOnlyWhenStoppedPastIt() {
        // A 5-second ring with vibration and max volume off; the volume of 1 set next must stay
        // unchanged.
        Given.store("duration", 5, "vibrate", false, "maxVol", false);
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
        ServiceController<AlarmService> service = startAlarm(new Intent(app, AlarmService.class));
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // Trace: after 4 seconds the ring is still on, and after 1 more second (5 in all) it has
        // stopped and the service has called stopSelf.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(AlarmPlayer.INSTANCE.isRinging());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AlarmPlayer.INSTANCE.isRinging());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();

        // A duration of 121 is past the 120 limit, so no timed stop is set: after ten minutes the
        // ring is still on, and tearDown stops it.
        Given.store("duration", 121);
        startAlarm(new Intent(app, AlarmService.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(AlarmPlayer.INSTANCE.isRinging());
    }

    @Test
    public void pushRingStartsTheAlarmAndStopRingStopsIt() {
        Given.store("duration", 150);
        MessagingService messaging = Robolectric.buildService(MessagingService.class).create().get();
        // A data-only message whose type is "ring" makes MessagingService start AlarmService, and
        // that service is then built from the recorded intent.
        messaging.onMessageReceived(new RemoteMessage(Collections.singletonMap("type", "ring"), null, null));
        ServiceController<AlarmService> service = startAlarm(shadowOf(app).getNextStartedService());
        assertTrue(AlarmPlayer.INSTANCE.isRinging());

        messaging.onMessageReceived(new RemoteMessage(Collections.singletonMap("type", "stop_ring"), null, null));
        // Robolectric only records stopService, so the test checks the stop request and then
        // destroys the service itself.
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy(); // what the system does on stopService
        assertFalse(AlarmPlayer.INSTANCE.isRinging());
    }

    @Test
    public void updatePushShowsItsNotificationOnTheUpdatesChannel() {
        MessagingService messaging = Robolectric.buildService(MessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("type", "update");
        // Here the second argument is the message title, and it becomes the notification title
        // checked below.
        messaging.onMessageReceived(new RemoteMessage(data, "Version 2", null));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // 2001 is the id under which the update notification is posted.
        Notification shown = shadowOf(nm).getNotification(2001);
        assertEquals("updates", shown.getChannelId());
        assertEquals("Version 2", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new version of Find My Phone SMS is available.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Posting on "updates" requires that channel to exist, so the service must have created
        // it.
        assertTrue(nm.getNotificationChannel("updates") != null);
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void onboardingTestStepRingsAsATestAsksAfter15sAndStopsOnTheAnswerAndOnExit() {
        Given.store("duration", 150);
        // Granted pages are passed, so "Later" leads to the test page.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Granting these permissions and the battery-optimisation exemption makes those onboarding
        // pages count as done.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        ActivityController<OnboardingActivity> onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup();
        TextView title = onboarding.get().findViewById(R.id.stepTitle);
        // Clicks the secondary button ("Later") until the test page title appears, at most 20
        // times, so the loop cannot run forever if the page never comes.
        for (int i = 0; i < 20 && !title.getText().toString().equals("Test the alarm"); i++) {
            onboarding.get().findViewById(R.id.secondaryButton).performClick();
        }
        // The primary button on the test page asks AlarmService to play a test alarm, which has
        // its own title.
        onboarding.get().findViewById(R.id.primaryButton).performClick();
        Intent test = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.ACTION_TEST_ALARM, test.getAction());
        ServiceController<AlarmService> service = startAlarm(test);
        assertTrue(AlarmPlayer.INSTANCE.isRinging());
        assertEquals("Test alarm", shadowOf(service.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

        // 15 seconds after the test ring starts, the page asks whether the alarm was heard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("Did you hear the alarm?", title.getText().toString());

        // Answering "No" sends a stop intent to the running service as start id 2, which must end
        // the ring.
        onboarding.get().findViewById(R.id.secondaryButton).performClick(); // "No"
        Intent stop = shadowOf(app).getNextStartedService();
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy(); // what the system does after stopSelf
        assertFalse(AlarmPlayer.INSTANCE.isRinging());

        // Leaving onboarding while the page is open also sends ACTION_STOP, so a test ring cannot
        // outlive the screen.
        onboarding.pause().stop().destroy();
        assertEquals(AlarmService.ACTION_STOP, shadowOf(app).getNextStartedService().getAction());
    }
}
