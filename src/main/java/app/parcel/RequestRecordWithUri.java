package app.parcel;

import android.net.Uri;

/** A RequestRecord with a Uri and a byte array. */
public final class RequestRecordWithUri extends ReadOnlyParcelable {
    /**
     * It has no CREATOR and writing it throws, so it never goes through a parcel.
     */
    public final RequestRecord request;
    public final Uri uri;
    public final byte[] bytes;

    public RequestRecordWithUri(RequestRecord request, Uri uri, byte[] bytes) {
        this.request = request;
        this.uri = uri;
        this.bytes = bytes;
    }
}
