package app.parcel;

import android.net.Uri;

/** A MultiFieldRecord with a Uri and a byte array. */
public final class MultiFieldRecordWithUri extends ReadOnlyParcelable {
    /**
     * It has no CREATOR and writing it throws, so it cannot be sent through a parcel.
     */
    public final MultiFieldRecord record;
    public final Uri uri;
    public final byte[] bytes;

    public MultiFieldRecordWithUri(MultiFieldRecord record, Uri uri, byte[] bytes) {
        this.record = record;
        this.uri = uri;
        this.bytes = bytes;
    }
}
