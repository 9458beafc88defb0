package app.parcel;

import android.os.Parcelable;

/** Three strings and a byte array (the bytes are parcel field 2 but the last argument). */
public final class NamedBytesRecord extends ReadOnlyParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<NamedBytesRecord> CREATOR = new ParcelCreator(8);

    public final String first;
    public final String second;
    public final String third;
    public final byte[] bytes;

    /**
     * bytes comes last here though it is parcel field 2; reordering the parameters would break any
     * reader that passes arguments by position.
     */
    public NamedBytesRecord(String first, String second, String third, byte[] bytes) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.bytes = bytes;
    }
}
