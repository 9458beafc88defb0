/*
 * Holds one credential as plain data: three strings, a byte array and four nested records, all set
 * once by the constructor. It declares no CREATOR of its own, and like every ReadOnlyParcelable,
 * writing it to a parcel throws.
 */
package app.parcel;

/** A credential and the response that came with it (apparently FIDO2 PublicKeyCredential). */
public final class CredentialData extends ReadOnlyParcelable {
    public final String identifier;
    public final String certificateHash;
    public final byte[] aaguid;
    public final BytesWithStrings bytesWithStrings;
    public final FiveByteArrays fiveByteArrays;
    public final StatusRecord status;
    public final CompositeRecord composite;
    public final String extraText;

    /**
     * Stores each argument as passed; the arrays and records are shared, not copied.
     */
    public CredentialData(String identifier, String certificateHash, byte[] aaguid, BytesWithStrings bytesWithStrings,
            FiveByteArrays fiveByteArrays, StatusRecord status, CompositeRecord composite, String extraText) {
        this.identifier = identifier;
        this.certificateHash = certificateHash;
        this.aaguid = aaguid;
        this.bytesWithStrings = bytesWithStrings;
        this.fiveByteArrays = fiveByteArrays;
        this.status = status;
        this.composite = composite;
        this.extraText = extraText;
    }
}
