/*
 * Holds a primitive long and three byte arrays; it declares no CREATOR, and like every
 * ReadOnlyParcelable, writing it to a parcel throws.
 */
package app.parcel;

/** A long and three byte arrays. */
public final class TimestampedBytes extends ReadOnlyParcelable {
    public final long timestamp;
    public final byte[] first;
    public final byte[] second;
    public final byte[] third;

    public TimestampedBytes(long timestamp, byte[] first, byte[] second, byte[] third) {
        this.timestamp = timestamp;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
