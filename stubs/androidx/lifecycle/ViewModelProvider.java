// Stand-in for AndroidX Lifecycle's ViewModelProvider, written from the implementer of its Factory,
// app.profile.ProfileHelper: create(Class) and create(Class, CreationExtras).
package androidx.lifecycle;

import app.extras.ModelExtras;

public class ViewModelProvider {
    public interface Factory {
        ViewModel create(Class<?> modelClass);

        ViewModel create(Class<?> modelClass, ModelExtras extras);
    }
}
