/*
 * Runs one activity of the app without a device and prints what its screen shows. main starts a
 * local web API server over target/webapi and puts its URL and the chosen activity name into
 * system properties. It then runs the nested Host test through JUnitCore so that
 * RobolectricTestRunner provides the Android environment. Host builds the named activity, drives
 * its lifecycle, and prints its visible texts, the latest toast, the alert dialogs it showed and
 * the activities it started. The process exits with 0 when Host passed and 1 otherwise, after
 * printing any failure traces.
 */
package com.cytanor.findmyphonesms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part for one activity (MainActivity, or the class named as the
 * first argument) and prints what its screen shows.
 * mvn -q test-compile && mvn -q exec:java -Dexec.mainClass=com.cytanor.findmyphonesms.StartApp -Dexec.classpathScope=test [-Dexec.args=FoundActivity]
 */
public class StartApp {
    public static void main(String[] args) throws java.io.IOException {
        // The web API's stand-in serves what is published in target/webapi.
        System.setProperty("findmyphonesms.api", new webapi.WebApiServer(java.nio.file.Paths.get("target", "webapi")).url());
        // With no argument, MainActivity is shown.
        System.setProperty("start.activity", args.length > 0 ? args[0] : "MainActivity");
        // main itself is not a test; running Host through JUnitCore is what gets the Robolectric
        // runner to set up Android.
        org.junit.runner.Result result = new JUnitCore().run(Host.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit code reports failure to the caller, such as a shell or build step.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void start() throws Exception {
            String name = System.getProperty("start.activity");
            // The name is resolved inside this package; an unknown name throws
            // ClassNotFoundException, a class that is not an Activity throws ClassCastException,
            // and either is printed as a failure.
            Class<? extends Activity> type = Class.forName("com.cytanor.findmyphonesms." + name).asSubclass(Activity.class);
            // As on a device, an activity that finishes in onCreate is not started or resumed.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).create();
            Activity activity = controller.get();
            if (!activity.isFinishing()) controller.start().postCreate(null).resume().visible();
            // Drains posted work so that views, toasts and dialogs set up after resume are in
            // place before printing.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
            // A finished activity has nothing on screen, so only the header line is printed for
            // it.
            if (!activity.isFinishing()) print(activity.getWindow().getDecorView(), "");
            Application app = RuntimeEnvironment.getApplication();
            if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog) {
                    // Only AlertDialogs are printed, as title and message; other dialog types are
                    // skipped.
                    System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " - " + shadowOf((AlertDialog) dialog).getMessage());
                }
            }
            // Drains every recorded startActivity intent in order until the queue returns null.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + next);
            }
        }

        private static void print(View view, String indent) {
            // A view that is INVISIBLE or GONE is skipped together with its whole subtree,
            // matching what the screen shows.
            if (view.getVisibility() != View.VISIBLE) return;
            // Only TextViews with non-empty text print, and buttons are included because Button
            // extends TextView.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    // Depth-first in child order, so texts print in layout order; the indent is
                    // passed on unchanged.
                    print(((ViewGroup) view).getChildAt(i), indent);
                }
            }
        }
    }
}
