/*
 * Exercises the main screen's buttons and its background fetches against a local WebApiServer
 * serving a temporary folder. setUp() stores an activated, onboarded state, starts the server and
 * points the app at it through the findmyphonesms.api system property. tearDown() stops the
 * server, clears the property and resets the app locales. publish() writes NAME.json into the
 * served folder, the answer each test expects for the request of that name. Because a test can
 * republish between clicks, one server can give several answers in turn. waitFor() polls while
 * idling the main looper, since fetched results reach the views only through work posted to it.
 */
package com.cytanor.findmyphonesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import webapi.WebApiServer;

/** The main screen's controls, served by the listener classes, and its update and price fetches. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAccessChecker.class, instrumentedPackages = "security")
public class MainScreenListenersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = MainActivity.Companion.securePrefs(app);
    private Path published;
    private WebApiServer api;

    @Before
    public void setUp() throws Exception {
        // Activated and onboarded, so start() lands on the main content without opening
        // onboarding.
        prefs.edit().putString("license_status", "ACTIVATED").putBoolean("onboarded", true).commit();
        published = Files.createTempDirectory("webapi");
        api = new WebApiServer(published);
        System.setProperty("findmyphonesms.api", api.url());
    }

    @After
    public void tearDown() {
        api.stop();
        System.clearProperty("findmyphonesms.api");
        // langFrMain changes the app-wide locales, so they are reset to the empty list to keep
        // later tests in the default language.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(""));
    }

    private void publish(String name, String json) throws Exception {
        Files.writeString(published.resolve(name + ".json"), json);
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 seconds, idling the main looper each round so results
        // posted by background work are applied.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void controlsDoTheirListenersJob() {
        MainActivity activity = MainActivityTest.start(MainActivity.class);
        // Drops services started while the screen opened, so the next one read is the test
        // alarm's.
        shadowOf(app).clearStartedServices();

        activity.findViewById(R.id.btnTest).performClick();
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // An empty licence code gives the license_code_required toast.
        activity.findViewById(R.id.activateLicenseButton).performClick();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.license_code_required)));
        ((EditText) activity.findViewById(R.id.licenseCodeInput)).setText("ABC-123");
        activity.findViewById(R.id.activateLicenseButton).performClick();
        // The activation answer is delivered through the main looper, and with nothing published
        // to grant the code, the refusal toast is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("refused by the licence server", ShadowToast.showedToast("Invalid license code"));

        activity.findViewById(R.id.btnContactUs).performClick();
        // Contact us starts a chooser. The mail intent sits in its EXTRA_INTENT, and the mail text
        // must carry the device ID that start() set.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        String details = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(details, details.contains("Technical details") && details.contains("Device ID: device-1"));

        activity.findViewById(R.id.langFrMain).performClick();
        assertEquals("fr", AppCompatDelegate.getApplicationLocales().get(0).getLanguage());
    }

    @Test
    public void updateCheckFollowsTheServedVersions() throws Exception {
        // The installed versionCode is 1; the start checks it.
        publish("getVersionInfo", "{\"versionCode\": 4, \"minVersionCode\": 2, \"url\": \"https://app.example/x\", \"notes\": \"Fixes\"}");
        // versionCode 4 is newer and minVersionCode 2 is above the installed 1, so the check at
        // start must show a non-cancelable update-required dialog.
        MainActivity activity = MainActivityTest.start(MainActivity.class);
        Button check = activity.findViewById(R.id.btnCheckUpdate);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.update_required_title), shadowOf(forced).getTitle().toString());
        assertFalse(shadowOf(forced).isCancelable());
        forced.dismiss();

        // With minVersionCode at 1 the update is no longer forced, only offered.
        publish("getVersionInfo", "{\"versionCode\": 4, \"minVersionCode\": 1}");
        check.performClick();
        // Compared by identity: the wait ends when a new dialog replaces the dismissed one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != forced);
        assertEquals(app.getString(R.string.update_available_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A served versionCode equal to the installed one gives the up_to_date toast.
        publish("getVersionInfo", "{\"versionCode\": 1}");
        check.performClick();
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.up_to_date)));

        // Unparseable JSON gives the update_check_failed toast, and the button must be enabled
        // again afterwards.
        publish("getVersionInfo", "not json");
        check.performClick();
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.update_check_failed)));
        assertTrue(check.isEnabled());
    }

    @Test
    public void priceRefreshAtStartRelabelsTheBuyAndUpgradeButtons() throws Exception {
        // Nothing published: the refresh fails and the label stays.
        Button buy = MainActivityTest.start(MainActivity.class).findViewById(R.id.btnBuyLicense);
        // The failure is only logged, so the test waits for the log line before checking that the
        // label is unchanged.
        waitFor(() -> ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> "Pricing refresh failed".equals(log.msg)));
        assertEquals(app.getString(R.string.pro_upgrade_card_btn_buy), buy.getText().toString());

        MainActivity activity = startPriced("{\"cardFeePct\": 0.025, \"whishFeePct\": 0.01, \"whishEnabled\": false, \"proPriceUsd\": 9.99, \"proUpgradeUsd\": 4.99}");
        // 9.99 + 2.5 % = 10.23975, rounded to cents; the cheaper whish price is not enabled.
        assertEquals(app.getString(R.string.pro_upgrade_card_btn_buy_price, "$10.24 USD"), text(activity, R.id.btnBuyLicense));
        // The upgrade price carries the same card fee: 4.99 × 1.025 = 5.11475, shown as $5.11 USD.
        assertEquals(app.getString(R.string.pro_upgrade_card_btn_upgrade_price, "$5.11 USD"), text(activity, R.id.btnProBuyOrUpgrade));

        // With whish enabled, 9.99 × 1.01 = 10.0899 rounds to 10.09, below the card's 10.24, so it
        // is shown. The currency eur is written as EUR after the amount instead of a $ prefix.
        activity = startPriced("{\"cardFeePct\": 0.025, \"whishFeePct\": 0.01, \"whishEnabled\": true, \"proPriceUsd\": 9.99, \"currency\": \"eur\"}");
        assertEquals(app.getString(R.string.pro_upgrade_card_btn_buy_price, "10.09 EUR"), text(activity, R.id.btnBuyLicense));

        // Here the card is cheaper: 10 × 1.01 = 10.10 against whish at 10 × 1.05 = 10.50, so
        // $10.10 USD is shown.
        activity = startPriced("{\"cardFeePct\": 0.01, \"whishFeePct\": 0.05, \"whishEnabled\": true, \"proPriceUsd\": 10}");
        assertEquals(app.getString(R.string.pro_upgrade_card_btn_buy_price, "$10.10 USD"), text(activity, R.id.btnBuyLicense));
    }

    /** Starts the main screen with these prices published. */
    private MainActivity startPriced(String pricing) throws Exception {
        publish("getPricing", pricing);
        MainActivity activity = MainActivityTest.start(MainActivity.class);
        // Waits until the buy label holds a dot, as each formatted price in these tests does.
        waitFor(() -> text(activity, R.id.btnBuyLicense).contains("."));
        return activity;
    }

    private String text(MainActivity activity, int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aRevealedTriggerIsMaskedAgain() {
        MainActivity activity = MainActivityTest.start(MainActivity.class);
        EditText trigger = activity.findViewById(R.id.triggerInput);
        ViewGroup layout = activity.findViewById(R.id.triggerInputLayout);

        // No secure lock screen: nothing to confirm, the trigger is shown at once.
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        // Clicking the layout's last child reveals the trigger, which clears the password
        // variation bit.
        assertEquals(0, trigger.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // After 31 seconds of main-looper time the trigger must be masked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue((trigger.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
    }
}
