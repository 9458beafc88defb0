/*
 * Holds eleven fields read through its parcel creator, mixing nested records, lists, a byte array
 * and boxed numbers. The Double and Integer fields are boxed so an absent value can stay null
 * instead of zero, and the two lists are kept as passed, so changes to them show through.
 */
package app.parcel;

import android.os.Parcelable;

import java.util.ArrayList;

/** A record of eleven optional fields (apparently FIDO2 PublicKeyCredentialCreationOptions). */
public final class MultiFieldRecord extends ReadOnlyParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<MultiFieldRecord> CREATOR = new ParcelCreator(1);

    public final TripleStringRecord tripleStrings;
    public final NamedBytesRecord namedBytes;
    public final byte[] bytes;
    public final ArrayList<StringIntRecord> stringIntRecords;
    public final Double number;
    /**
     * RequestRecord carries the same descriptor list, string pair and extension bundle types.
     */
    public final ArrayList<TransportDescriptor> transportDescriptors;
    public final OptionalFlagRecord optionalFlags;
    public final Integer intValue;
    public final StringPairRecord stringPair;
    public final String text;
    public final ExtensionBundle extensions;

    /**
     * Stores each argument unchanged; no field is checked, so any of them may be null.
     */
    public MultiFieldRecord(TripleStringRecord tripleStrings, NamedBytesRecord namedBytes, byte[] bytes,
            ArrayList<StringIntRecord> stringIntRecords, Double number,
            ArrayList<TransportDescriptor> transportDescriptors, OptionalFlagRecord optionalFlags, Integer intValue,
            StringPairRecord stringPair, String text, ExtensionBundle extensions) {
        this.tripleStrings = tripleStrings;
        this.namedBytes = namedBytes;
        this.bytes = bytes;
        this.stringIntRecords = stringIntRecords;
        this.number = number;
        this.transportDescriptors = transportDescriptors;
        this.optionalFlags = optionalFlags;
        this.intValue = intValue;
        this.stringPair = stringPair;
        this.text = text;
        this.extensions = extensions;
    }
}
