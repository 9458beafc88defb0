/*
 * Holds one int and two shorts read through its parcel creator; all are primitives, so none can be
 * null, and each short ranges from -32768 to 32767.
 */
package app.parcel;

import android.os.Parcelable;

/** A user-verification-method entry (FIDO2 UvmEntry): an int and two shorts. */
public final class UvmEntry extends ReadOnlyParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<UvmEntry> CREATOR = new ParcelCreator(16);

    public final int value;
    public final short firstShort;
    public final short secondShort;

    public UvmEntry(int value, short firstShort, short secondShort) {
        this.value = value;
        this.firstShort = firstShort;
        this.secondShort = secondShort;
    }
}
