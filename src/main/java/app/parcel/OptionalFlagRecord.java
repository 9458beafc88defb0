/*
 * Holds three strings and a Boolean flag read through its parcel creator. The flag is boxed, so it
 * has three states: true, false or null.
 */
package app.parcel;

import android.os.Parcelable;

/** Three strings and an optional flag. */
public final class OptionalFlagRecord extends ReadOnlyParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<OptionalFlagRecord> CREATOR = new ParcelCreator(25);

    public final String first;
    public final Boolean flag;
    public final String second;
    public final String third;

    public OptionalFlagRecord(String first, Boolean flag, String second, String third) {
        this.first = first;
        this.flag = flag;
        this.second = second;
        this.third = third;
    }
}
