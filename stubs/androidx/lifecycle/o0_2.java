// Stand-in for AndroidX Lifecycle's ViewModel (obfuscated as o0_2), written from its users
// (app.profile.ProfileHelper, l0_2, app.models.DefaultViewModel): used as a supertype only.
package androidx.lifecycle;

public abstract class o0_2 {
}
