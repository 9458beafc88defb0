/*
 * Checks that MainActivity, started through MainActivityTest.start in a Robolectric build that
 * lacks the release signature, finishes itself and shows the unofficial-copy toast.
 */
package com.cytanor.findmyphonesms;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Without the release signature the main screen refuses to run. */
@RunWith(RobolectricTestRunner.class)
public class UnofficialCopyTest {
    @Test
    public void anUnsignedBuildIsRefused() {
        Activity activity = MainActivityTest.start(MainActivity.class);
        assertTrue(activity.isFinishing());
        // The expected text is read from the string resource, so rewording tamper_unofficial_copy
        // does not break this check.
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.tamper_unofficial_copy)));
    }
}
