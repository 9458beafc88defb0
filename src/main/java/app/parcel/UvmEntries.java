package app.parcel;

import android.os.Parcelable;

import java.util.ArrayList;

/** A list of steps. */
public final class OnboardingStepList extends ReadOnlyParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<OnboardingStepList> CREATOR = new ParcelCreator(14);

    public final ArrayList<OnboardingStep> steps;

    public OnboardingStepList(ArrayList<OnboardingStep> steps) {
        this.steps = steps;
    }
}
