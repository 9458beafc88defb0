/*
 * Holds two int codes and a message, read through its parcel creator; the primitive codes are
 * always set, while the message may be null.
 */
package app.parcel;

import android.os.Parcelable;

/** A status code, its message and a second code. */
public final class StatusRecord extends ReadOnlyParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<StatusRecord> CREATOR = new ParcelCreator(24);

    public final int code;
    public final String message;
    public final int detailCode;

    public StatusRecord(int code, String message, int detailCode) {
        this.code = code;
        this.message = message;
        this.detailCode = detailCode;
    }
}
