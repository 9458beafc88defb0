package app.parcel;

import android.os.Parcelable;

/** An extension of {@link ExtensionBundle} whose fields the app does not use: reading it skips them. */
public final class StorageExtension extends ReadOnlyParcelable {
    /**
     * The returned instance carries nothing; only whether it is present matters.
     */
    public static final Parcelable.Creator<StorageExtension> CREATOR =
            fieldSkippingCreator(StorageExtension::new, StorageExtension[]::new);
}
