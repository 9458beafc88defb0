/*
 * Holds a descriptor type, its id bytes and a list of Play services Transport values, read through
 * its parcel creator.
 */
package app.parcel;

import android.os.Parcelable;

import com.google.android.gms.fido.common.Transport;

import java.util.ArrayList;

/** A descriptor with the transports it can be reached over. */
public final class TransportDescriptor extends ReadOnlyParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<TransportDescriptor> CREATOR = new ParcelCreator(3);

    public final String descriptorType;
    public final byte[] descriptorId;
    /**
     * The list is kept as passed, so changes to it show through; the constructor accepts an empty
     * list or null.
     */
    public final ArrayList<Transport> transports;

    public TransportDescriptor(String descriptorType, byte[] descriptorId, ArrayList<Transport> transports) {
        this.descriptorType = descriptorType;
        this.descriptorId = descriptorId;
        this.transports = transports;
    }
}
