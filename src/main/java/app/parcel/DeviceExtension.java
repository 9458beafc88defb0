package app.parcel;

import android.os.Parcelable;

/** An extension of {@link ExtensionBundle} whose fields the app does not use: reading it skips them. */
public final class DeviceExtension extends ReadOnlyParcelable {
    /**
     * Reading consumes the whole object, so the enclosing bundle's later fields stay aligned.
     */
    public static final Parcelable.Creator<DeviceExtension> CREATOR =
            fieldSkippingCreator(DeviceExtension::new, DeviceExtension[]::new);
}
