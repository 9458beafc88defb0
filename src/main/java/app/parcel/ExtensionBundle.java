/*
 * Groups ten optional extension records, set once by the constructor and read through its parcel
 * creator. The device, identity, session, policy, storage, payment and hint extension types are
 * read by skipping all their fields, so an instance of those types holds no data of its own.
 */
package app.parcel;

import android.os.Parcelable;

/** Optional extensions. */
public final class ExtensionBundle extends ReadOnlyParcelable {
    /**
     * The suppression covers assigning the ParcelCreator to the typed Creator field.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<ExtensionBundle> CREATOR = new ParcelCreator(18);

    public final IdentityExtension identityExtension;
    public final DeviceExtension deviceExtension;
    public final BooleanFlag booleanFlag;
    public final PolicyExtension policyExtension;
    public final SessionExtension sessionExtension;
    public final CacheExtension cacheExtension;
    public final StorageExtension storageExtension;
    public final PaymentExtension paymentExtension;
    public final HintExtension hintExtension;
    public final ByteMatrixHolder byteMatrix;

    /**
     * All ten parameter types differ, so swapping two arguments does not compile.
     */
    public ExtensionBundle(IdentityExtension identityExtension, DeviceExtension deviceExtension,
            BooleanFlag booleanFlag, PolicyExtension policyExtension, SessionExtension sessionExtension,
            CacheExtension cacheExtension, StorageExtension storageExtension, PaymentExtension paymentExtension,
            HintExtension hintExtension, ByteMatrixHolder byteMatrix) {
        this.identityExtension = identityExtension;
        this.deviceExtension = deviceExtension;
        this.booleanFlag = booleanFlag;
        this.policyExtension = policyExtension;
        this.sessionExtension = sessionExtension;
        this.cacheExtension = cacheExtension;
        this.storageExtension = storageExtension;
        this.paymentExtension = paymentExtension;
        this.hintExtension = hintExtension;
        this.byteMatrix = byteMatrix;
    }
}
