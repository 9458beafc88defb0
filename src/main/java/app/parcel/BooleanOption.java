package app.parcel;

import android.os.Parcelable;

/** One option. */
public final class BooleanOption extends ReadOnlyParcelable {
    /**
     * Each type passes its own number to ParcelCreator; 19 belongs to this one.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<BooleanOption> CREATOR = new ParcelCreator(19);

    public final boolean value;

    public BooleanOption(boolean value) {
        this.value = value;
    }
}
