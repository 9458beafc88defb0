package app.parcel;

/** Thrown by {@link ErrorCode#fromCode} for a value it does not know. */
public final class UnsupportedErrorCodeException extends Exception {
    /**
     * Checked, so callers of ErrorCode.fromCode cannot ignore an unknown code.
     */
    public UnsupportedErrorCodeException(String message) {
        super(message);
    }
}
