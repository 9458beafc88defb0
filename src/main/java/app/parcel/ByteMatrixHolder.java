package app.parcel;

import android.os.Parcelable;

/** A list of byte arrays. */
public final class ByteMatrixHolder extends ReadOnlyParcelable {
    /**
     * 0 is this type's ParcelCreator number. The inner arrays may each have a different length.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<ByteMatrixHolder> CREATOR = new ParcelCreator(0);

    public final byte[][] byteArrays;

    public ByteMatrixHolder(byte[][] byteArrays) {
        this.byteArrays = byteArrays;
    }
}
