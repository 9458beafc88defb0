package app.parcel;

import android.os.Parcelable;

/** Four optional records. */
public final class CompositeRecord extends ReadOnlyParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<CompositeRecord> CREATOR = new ParcelCreator(17);

    public final OnboardingStepList stepList;
    public final BytePairRecord bytePair;
    public final BooleanOption booleanOption;
    public final FlaggedBytes flaggedBytes;

    public CompositeRecord(OnboardingStepList stepList, BytePairRecord bytePair, BooleanOption booleanOption,
            FlaggedBytes flaggedBytes) {
        this.stepList = stepList;
        this.bytePair = bytePair;
        this.booleanOption = booleanOption;
        this.flaggedBytes = flaggedBytes;
    }
}
