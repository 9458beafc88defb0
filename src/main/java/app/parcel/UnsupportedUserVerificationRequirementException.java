package app.parcel;

/** Thrown by {@link UserVerificationRequirement#fromString} for a value it does not know. */
public final class UnsupportedUserVerificationRequirementException extends Exception {
    /**
     * Checked: callers of fromString must catch it or declare it.
     */
    public UnsupportedUserVerificationRequirementException(String message) {
        super(message);
    }
}
