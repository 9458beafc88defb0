package app.parcel;

/** An attestation conveyance preference. Read by {@link ParcelCreator}. */
public enum AttestationConveyancePreference {
    NONE("none"),
    INDIRECT("indirect"),
    DIRECT("direct"),
    ENTERPRISE("enterprise");

    private final String text;

    AttestationConveyancePreference(String text) {
        this.text = text;
    }

    public static AttestationConveyancePreference fromString(String text) throws UnsupportedAttestationConveyancePreferenceException {
        for (AttestationConveyancePreference value : values()) {
            // A case-sensitive match against the lowercase texts, so "DIRECT" does not match.
            if (value.text.equals(text)) {
                return value;
            }
        }
        // Unknown or null text throws this checked exception; null is never returned.
        throw new UnsupportedAttestationConveyancePreferenceException("Attestation conveyance preference " + text + " not supported");
    }
}
