/*
 * Holds nine fields read through its parcel creator: a byte array, two strings, boxed numbers, a
 * transport descriptor list and nested records. The Double, Integer and Long fields are boxed so
 * an absent value can stay null rather than zero.
 */
package app.parcel;

import android.os.Parcelable;

import java.util.ArrayList;

/** A request of nine optional fields (apparently FIDO2 PublicKeyCredentialRequestOptions). */
public final class RequestRecord extends ReadOnlyParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<RequestRecord> CREATOR = new ParcelCreator(5);

    public final byte[] bytes;
    public final Double number;
    public final String text;
    public final ArrayList<TransportDescriptor> transportDescriptors;
    public final Integer intValue;
    public final StringPairRecord stringPair;
    public final String secondText;
    public final ExtensionBundle extensions;
    public final Long longValue;

    /**
     * Stores each argument unchanged; the list is kept as passed, and no field is checked for
     * null.
     */
    public RequestRecord(byte[] bytes, Double number, String text, ArrayList<TransportDescriptor> transportDescriptors,
            Integer intValue, StringPairRecord stringPair, String secondText, ExtensionBundle extensions,
            Long longValue) {
        this.bytes = bytes;
        this.number = number;
        this.text = text;
        this.transportDescriptors = transportDescriptors;
        this.intValue = intValue;
        this.stringPair = stringPair;
        this.secondText = secondText;
        this.extensions = extensions;
        this.longValue = longValue;
    }
}
