package app.logging;

import android.util.Log;

/** Logging of the transport runtime, under "TRuntime."-prefixed tags. */
public final class LogUtil {
    private LogUtil() {
    }

    /** "TRuntime." + name, cut to the 23 characters a log tag may have. */
    public static String tag(String name) {
        String tag = "TRuntime." + name;
        // "TRuntime." takes 9 of the 23 characters. A 20-letter name gives 29 characters, which
        // are cut to 23.
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    public static void error(Throwable error, String name, String message) {
        String tag = tag(name);
        if (Log.isLoggable(tag, Log.ERROR)) Log.e(tag, message, error);
    }

    public static void debug(Object value, String name, String format) {
        String tag = tag(name);
        // Formatted only when debug logging is on for the tag.
        if (Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, String.format(format, value));
    }
}
