package app.parcel;

import android.os.Parcelable;

/** One flag. */
public final class BooleanFlag extends ReadOnlyParcelable {
    /**
     * Each type passes its own number to ParcelCreator; 12 belongs to this one.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<BooleanFlag> CREATOR = new ParcelCreator(12);

    public final boolean flag;

    public BooleanFlag(boolean flag) {
        this.flag = flag;
    }
}
