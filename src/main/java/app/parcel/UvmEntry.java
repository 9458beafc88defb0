package app.parcel;

import android.os.Parcelable;

/** An int and two shorts. */
public final class OnboardingStep extends ReadOnlyParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<OnboardingStep> CREATOR = new ParcelCreator(16);

    public final int value;
    public final short firstShort;
    public final short secondShort;

    public OnboardingStep(int value, short firstShort, short secondShort) {
        this.value = value;
        this.firstShort = firstShort;
        this.secondShort = secondShort;
    }
}
