// Stand-in for AndroidX FragmentManagerViewModel (obfuscated as l0_2), written from its caller
// app.profile.ProfileHelper: a ViewModel made with its stateAutomaticallyRetained flag.
package androidx.fragment.app;

import androidx.lifecycle.o0_2;

public class l0_2 extends o0_2 {
    public final boolean stateAutomaticallyRetained;

    public l0_2(boolean stateAutomaticallyRetained) {
        this.stateAutomaticallyRetained = stateAutomaticallyRetained;
    }
}
