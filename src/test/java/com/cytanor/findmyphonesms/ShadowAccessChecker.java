package com.cytanor.findmyphonesms;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import security.AccessChecker;

/** Tests begin behind the official-copy check: this shadow lets the test's own build through. */
@Implements(AccessChecker.class)
public class ShadowAccessChecker {
    @Implementation
    protected static boolean isOfficialCopy(Context context) {
        // Always passes the official-copy check, so test builds reach the rest of the app.
        return true;
    }
}
