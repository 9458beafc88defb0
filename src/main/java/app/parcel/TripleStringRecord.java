/*
 * Holds three strings read through its parcel creator; all share one type, so only the
 * constructor's argument order tells them apart.
 */
package app.parcel;

import android.os.Parcelable;

/** Three strings. */
public final class TripleStringRecord extends ReadOnlyParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<TripleStringRecord> CREATOR = new ParcelCreator(6);

    public final String first;
    public final String second;
    public final String third;

    public TripleStringRecord(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
