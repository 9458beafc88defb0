package app.parcel;

import android.os.Parcelable;

/** Four optional records. */
public final class CompositeRecord extends ReadOnlyParcelable {
    /**
     * 17 is this type's ParcelCreator number.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<CompositeRecord> CREATOR = new ParcelCreator(17);

    /**
     * Each of the four may be null when the parcel lacks that record.
     */
    public final UvmEntries uvmEntries;
    public final BytePairRecord bytePair;
    public final BooleanOption booleanOption;
    public final FlaggedBytes flaggedBytes;

    public CompositeRecord(UvmEntries uvmEntries, BytePairRecord bytePair, BooleanOption booleanOption,
            FlaggedBytes flaggedBytes) {
        this.uvmEntries = uvmEntries;
        this.bytePair = bytePair;
        this.booleanOption = booleanOption;
        this.flaggedBytes = flaggedBytes;
    }
}
