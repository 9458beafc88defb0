/*
 * Drives the main screen and the onboarding flow under Robolectric. The official-copy check is
 * served by ShadowAccessChecker, and the security package is instrumented so that shadow takes
 * effect. start() is shared with MainScreenListenersTest: it sets an ANDROID_ID, runs the activity
 * through its lifecycle and idles the main looper so posted work has run before anything is
 * asserted. Each test presets keys such as license_status and onboarded in the same secure store
 * the app reads. It then checks visible views, stored settings, toasts and the activities or
 * services the app started.
 */
package com.cytanor.findmyphonesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The main screen and onboarding, started behind the official-copy check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAccessChecker.class, instrumentedPackages = "security")
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The store the activity reads. Tests write license_status and onboarded here before start(),
     * so the activity sees them when it is created.
     */
    private final SharedPreferences prefs = MainActivity.Companion.securePrefs(app);

    static <T extends Activity> T start(Class<T> type) {
        // Every device has an ANDROID_ID; Robolectric's settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ActivityController<T> controller = Robolectric.buildActivity(type).create();
        // If create() already finished the activity, the later lifecycle steps are skipped and the
        // finishing activity is returned as it is.
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        // Runs work the activity posted to the main looper, so views are settled when the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void cachedTrialShowsMainContentWhenTheLicenceServerRefuses() {
        // A cached IN_TRIAL status with a local trial count of 1, already onboarded: the main
        // content must come from the cache rather than the error screen.
        prefs.edit().putString("license_status", "IN_TRIAL").putInt("local_trial_count", 1).putBoolean("onboarded", true).commit();
        MainActivity activity = start(MainActivity.class);

        assertTrue(shown(activity, R.id.mainContent));
        // With local_trial_count at 1, the status text must equal the plural for 2 rings left.
        assertEquals(app.getResources().getQuantityString(R.plurals.trial_rings_left, 2, 2), text(activity, R.id.statusTextView));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.connecting_cache)));
        assertNull("onboarding is not opened again", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void freshInstallShowsTheServerErrorScreenWithRetry() {
        // No stored status at all gives the server error screen with a retry button, and
        // onboarding starts because onboarded is unset.
        MainActivity activity = start(MainActivity.class);

        assertEquals(app.getString(R.string.connecting_server_error), text(activity, R.id.centerStatusTextView));
        assertTrue(shown(activity, R.id.btnRetry));
        assertFalse(shown(activity, R.id.mainScroll));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void settingsAreSaved() {
        prefs.edit().putString("license_status", "ACTIVATED").commit();
        MainActivity activity = start(MainActivity.class);

        ((EditText) activity.findViewById(R.id.triggerInput)).setText("  Bell ");
        ((SeekBar) activity.findViewById(R.id.seekDuration)).setProgress(45);
        // Each switch click flips and stores its setting: vibrate becomes false and
        // showStopOnLockScreen becomes true. The trigger text is stored trimmed of its spaces.
        activity.findViewById(R.id.switchVibrate).performClick();
        activity.findViewById(R.id.switchShowOnLock).performClick();

        assertEquals("Bell", prefs.getString("trigger", null));
        assertEquals(45, prefs.getInt("duration", 0));
        assertEquals(app.getString(R.string.duration_format, 45), text(activity, R.id.txtDuration));
        assertFalse(prefs.getBoolean("vibrate", true));
        assertTrue(prefs.getBoolean("showStopOnLockScreen", false));
        ((SeekBar) activity.findViewById(R.id.seekDuration)).setProgress(130);
        // Progress 130 shows the infinity label rather than a formatted duration.
        assertEquals(app.getString(R.string.duration_infinity), text(activity, R.id.txtDuration));
    }

    @Test
    public void permissionBannerListsWhatIsMissing() {
        prefs.edit().putString("license_status", "ACTIVATED").commit();
        // Only RECEIVE_SMS is granted, so the banner must name SEND_SMS but not RECEIVE_SMS.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        MainActivity activity = start(MainActivity.class);

        assertTrue(shown(activity, R.id.permissionBanner));
        String body = text(activity, R.id.permissionBannerBody);
        assertTrue(body, body.contains(app.getString(R.string.perm_missing_send_sms)));
        assertFalse(body, body.contains(app.getString(R.string.perm_missing_receive_sms)));
        activity.findViewById(R.id.btnFixPermissions).performClick();
        assertEquals(PermissionsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onboardingGoesFromWelcomeToDone() {
        // setup() runs the whole lifecycle up to visible.
        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class).setup();
        OnboardingActivity onboarding = controller.get();
        assertEquals(app.getString(R.string.onb_welcome_title), text(onboarding, R.id.stepTitle));
        // With activity checks on, Robolectric refuses intents that no installed activity
        // resolves, so the help row's mail intent fails and the no_email_app toast appears.
        shadowOf(app).checkActivities(true); // no mail app
        onboarding.findViewById(R.id.helpRow).performClick();
        assertEquals(app.getString(R.string.no_email_app), ShadowToast.getTextOfLatestToast());
        // Checks are turned off again so that intents from later pages start normally.
        shadowOf(app).checkActivities(false);
        // Walks the pages until the activity finishes. The guard of 30 steps makes a stuck page
        // fail the assert below instead of looping forever.
        for (int guard = 0; guard < 30 && !onboarding.isFinishing(); guard++) {
            String title = text(onboarding, R.id.stepTitle);
            // A page whose secondary button opens App info stays put after the click, and only
            // moves on after the grants once a pause and resume makes it check again.
            if (text(onboarding, R.id.secondaryButton).equals(app.getString(R.string.onb_open_app_info))) {
                onboarding.findViewById(R.id.secondaryButton).performClick();
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
                // The user allows what those pages ask in App info; back on the page, it moves on.
                shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
                assertEquals(title, text(onboarding, R.id.stepTitle));
                controller.pause().resume();
                continue;
            }
            // On the test page the primary button is pressed even when a secondary one is shown.
            boolean useSecondary = shown(onboarding, R.id.secondaryButton)
                    && !title.equals(app.getString(R.string.onb_test_title));
            onboarding.findViewById(useSecondary ? R.id.secondaryButton : R.id.primaryButton).performClick();
            // Idling delivers any posted page change before the next title is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(onboarding.isFinishing());
        assertTrue(prefs.getBoolean("onboarded", false));
        // The test alarm is stopped by its Stop button, and once more when onboarding ends.
        assertEquals(AlarmService.ACTION_TEST_ALARM, shadowOf(app).getNextStartedService().getAction());
        assertEquals(AlarmService.ACTION_STOP, shadowOf(app).getNextStartedService().getAction());
        assertEquals(AlarmService.ACTION_STOP, shadowOf(app).getNextStartedService().getAction());

        // Clears earlier starts so that the check below sees only what the main screen starts.
        shadowOf(app).clearNextStartedActivities();
        prefs.edit().putString("license_status", "ACTIVATED").commit();
        start(MainActivity.class);
        // Since the flow stored onboarded as true, the main screen must not open onboarding again.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
