// Stand-in for AndroidX FragmentManagerViewModel, written from its caller app.profile.ProfileHelper:
// a ViewModel made with its stateAutomaticallyRetained flag.
package androidx.fragment.app;

import androidx.lifecycle.ViewModel;

public class FragmentManagerViewModel extends ViewModel {
    public final boolean stateAutomaticallyRetained;

    public FragmentManagerViewModel(boolean stateAutomaticallyRetained) {
        this.stateAutomaticallyRetained = stateAutomaticallyRetained;
    }
}
