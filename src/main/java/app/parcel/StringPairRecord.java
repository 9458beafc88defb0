/*
 * Holds two strings read through its parcel creator; both share one type, so only the
 * constructor's argument order tells first from second.
 */
package app.parcel;

import android.os.Parcelable;

/** Two strings. */
public final class StringPairRecord extends ReadOnlyParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<StringPairRecord> CREATOR = new ParcelCreator(11);

    public final String first;
    public final String second;

    public StringPairRecord(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
