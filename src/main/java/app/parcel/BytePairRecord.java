package app.parcel;

import android.os.Parcelable;

/** Two byte arrays. */
public final class BytePairRecord extends ReadOnlyParcelable {
    /**
     * 20 is this type's ParcelCreator number. first and second are separate arrays.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<BytePairRecord> CREATOR = new ParcelCreator(20);

    public final byte[] first;
    public final byte[] second;

    public BytePairRecord(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
