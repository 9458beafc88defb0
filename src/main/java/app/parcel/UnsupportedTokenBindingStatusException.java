package app.parcel;

/** Thrown by {@link TokenBindingStatus#fromString} for a value it does not know. */
public final class UnsupportedTokenBindingStatusException extends Exception {
    /**
     * Checked, so an unknown status must be handled where fromString is called.
     */
    public UnsupportedTokenBindingStatusException(String message) {
        super(message);
    }
}
