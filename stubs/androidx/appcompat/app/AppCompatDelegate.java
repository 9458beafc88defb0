// Stand-in for AndroidX AppCompat's AppCompatDelegate: the per-app language list. Setting it
// recreates the running activities, which then open their resources in that language.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import androidx.core.os.LocaleListCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class AppCompatDelegate {
    static final Set<Activity> LIVE_ACTIVITIES = Collections.newSetFromMap(new WeakHashMap<>());
    private static LocaleListCompat applicationLocales = LocaleListCompat.forLanguageTags("");

    private AppCompatDelegate() {
    }

    public static LocaleListCompat getApplicationLocales() {
        return applicationLocales;
    }

    public static void setApplicationLocales(LocaleListCompat locales) {
        // The list lives only in this static field of the process, whereas AppCompat on recent
        // platform versions hands it to the system's LocaleManager.
        applicationLocales = locales;
        for (Activity activity : new ArrayList<>(LIVE_ACTIVITIES)) {
            activity.recreate();
        }
    }

    static Context wrap(Context base) {
        if (applicationLocales.isEmpty()) return base;
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocales(applicationLocales.unwrap());
        return base.createConfigurationContext(configuration);
    }
}
