// Stand-in for AndroidX Lifecycle's ViewModel, written from its users (app.profile.ProfileHelper,
// FragmentManagerViewModel, app.models.DefaultViewModel): used as a supertype only.
package androidx.lifecycle;

public abstract class ViewModel {
}
