/*
 * Holds a key and a boxed Integer, read through its parcel creator; the value is boxed so it can
 * be null, unlike an int.
 */
package app.parcel;

import android.os.Parcelable;

/** A string key with an optional int value. */
public final class StringIntRecord extends ReadOnlyParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<StringIntRecord> CREATOR = new ParcelCreator(4);

    public final String key;
    public final Integer value;

    public StringIntRecord(String key, Integer value) {
        this.key = key;
        this.value = value;
    }
}
