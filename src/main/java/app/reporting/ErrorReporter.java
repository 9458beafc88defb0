/*
 * Logs errors at error level under one tag; report uses the error's own message and turns a null
 * message into the text null.
 */
package app.reporting;

import android.util.Log;

public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }

    public static void reportWithMessage(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
