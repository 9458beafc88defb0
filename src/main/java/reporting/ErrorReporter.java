package reporting;

import android.util.Log;

/** Reports errors that the code recovers from, by logging them. */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(Throwable t) {
        Log.w(TAG, t);
    }
}
