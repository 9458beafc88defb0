/*
 * Carries five byte arrays read through its parcel creator. All five share one type, so only the
 * constructor's argument order tells them apart, and the arrays are kept as passed, not copied.
 */
package app.parcel;

import android.os.Parcelable;

/** Five byte arrays. */
public final class FiveByteArrays extends ReadOnlyParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<FiveByteArrays> CREATOR = new ParcelCreator(22);

    public final byte[] first;
    public final byte[] second;
    public final byte[] third;
    public final byte[] fourth;
    public final byte[] fifth;

    public FiveByteArrays(byte[] first, byte[] second, byte[] third, byte[] fourth, byte[] fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
