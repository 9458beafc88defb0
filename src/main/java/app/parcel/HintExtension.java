package app.parcel;

import android.os.Parcelable;

/** An extension of {@link ExtensionBundle} whose fields the app does not use: reading it skips them. */
public final class HintExtension extends ReadOnlyParcelable {
    /**
     * The returned instance is empty; only its presence in the bundle means anything.
     */
    public static final Parcelable.Creator<HintExtension> CREATOR =
            fieldSkippingCreator(HintExtension::new, HintExtension[]::new);
}
