package app.errors;

import android.util.Log;

public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static void report(String message) {
        // Logged at error level under a fixed tag; nothing is thrown.
        Log.e("ErrorMessages", message);
    }
}
