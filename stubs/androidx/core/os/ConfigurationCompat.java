// Stand-in for AndroidX Core's ConfigurationCompat.
package androidx.core.os;

import android.content.res.Configuration;

public final class ConfigurationCompat {
    private ConfigurationCompat() {
    }

    public static LocaleListCompat getLocales(Configuration configuration) {
        // Needs API 24, unlike ConfigurationCompat, which falls back to the single locale.
        return LocaleListCompat.wrap(configuration.getLocales());
    }
}
