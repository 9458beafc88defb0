// Stand-in for AndroidX Lifecycle's ViewModelProvider.Factory (obfuscated as r0_2), written from
// its implementer app.profile.ProfileHelper: c = create(Class), p = create(Class, CreationExtras).
package androidx.lifecycle;

import app.extras.ModelExtras;

public interface r0_2 {
    o0_2 c(Class<?> modelClass);

    o0_2 p(Class<?> modelClass, ModelExtras extras);
}
