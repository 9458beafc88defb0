/*
 * Wraps a list of UvmEntry records read through its parcel creator; the list is kept as passed,
 * not copied, so changes to it show through.
 */
package app.parcel;

import android.os.Parcelable;

import java.util.ArrayList;

/** A list of {@link UvmEntry} records (FIDO2 UvmEntries). */
public final class UvmEntries extends ReadOnlyParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<UvmEntries> CREATOR = new ParcelCreator(14);

    public final ArrayList<UvmEntry> entries;

    public UvmEntries(ArrayList<UvmEntry> entries) {
        this.entries = entries;
    }
}
