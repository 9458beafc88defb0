package app.parcel;

import android.os.Parcelable;

/** Three byte arrays and a string array. */
public final class BytesWithStrings extends ReadOnlyParcelable {
    /**
     * 23 is this type's ParcelCreator number. The fields are public arrays, so readers can change
     * their contents.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<BytesWithStrings> CREATOR = new ParcelCreator(23);

    public final byte[] first;
    public final byte[] second;
    public final byte[] third;
    public final String[] strings;

    public BytesWithStrings(byte[] first, byte[] second, byte[] third, String[] strings) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.strings = strings;
    }
}
