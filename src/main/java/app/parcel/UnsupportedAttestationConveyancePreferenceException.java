package app.parcel;

/** Thrown by {@link AttestationConveyancePreference#fromString} for a value it does not know. */
public final class UnsupportedAttestationConveyancePreferenceException extends Exception {
    /**
     * A checked exception: every caller has to catch or declare it.
     */
    public UnsupportedAttestationConveyancePreferenceException(String message) {
        super(message);
    }
}
