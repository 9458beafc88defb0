/*
 * Pairs a boolean with a byte array, read through its parcel creator; the primitive flag cannot be
 * null, while the array can.
 */
package app.parcel;

import android.os.Parcelable;

/** A flag and a byte array. */
public final class FlaggedBytes extends ReadOnlyParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<FlaggedBytes> CREATOR = new ParcelCreator(21);

    public final boolean flag;
    public final byte[] bytes;

    public FlaggedBytes(boolean flag, byte[] bytes) {
        this.flag = flag;
        this.bytes = bytes;
    }
}
