// Stand-in for AndroidX Core's LocaleListCompat, over android.os.LocaleList.
package androidx.core.os;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    private final LocaleList locales;

    private LocaleListCompat(LocaleList locales) {
        this.locales = locales;
    }

    public static LocaleListCompat forLanguageTags(String tags) {
        return new LocaleListCompat(LocaleList.forLanguageTags(tags));
    }

    static LocaleListCompat wrap(LocaleList locales) {
        return new LocaleListCompat(locales);
    }

    public LocaleList unwrap() {
        return locales;
    }

    public boolean isEmpty() {
        return locales.isEmpty();
    }

    public Locale get(int index) {
        return index < locales.size() ? locales.get(index) : null;
    }
}
