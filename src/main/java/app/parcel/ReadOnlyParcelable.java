package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.IntFunction;
import java.util.function.Supplier;

import safeparcel.ParcelReader;

/** Base of the records that the app only reads from parcels; nothing in the app writes them. */
abstract class ReadOnlyParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any attempt to put one of these records into an Intent, Bundle or other parcel fails
        // here.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " is only read from parcels");
    }

    /** A creator that reads a safe-parcel object, skips all its fields and returns a new empty instance. */
    static <T> Parcelable.Creator<T> fieldSkippingCreator(Supplier<T> factory, IntFunction<T[]> arrays) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                // end is an absolute parcel position, compared below against dataPosition().
                int end = ParcelReader.readHeader(in);
                while (in.dataPosition() < end) {
                    // Each field starts with a header int, which skipField uses to jump over the
                    // field without knowing its type.
                    ParcelReader.skipField(in.readInt(), in);
                }
                // Checked after the loop because a field's size can carry the position past end.
                ParcelReader.ensureEnd(end, in);
                return factory.get();
            }

            @Override
            public T[] newArray(int size) {
                return arrays.apply(size);
            }
        };
    }
}
