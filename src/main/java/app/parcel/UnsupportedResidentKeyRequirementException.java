package app.parcel;

/** Thrown by {@link ResidentKeyRequirement#fromString} for a value it does not know. */
public final class UnsupportedResidentKeyRequirementException extends Exception {
    /**
     * Being checked, it forces callers to handle an unknown requirement.
     */
    public UnsupportedResidentKeyRequirementException(String message) {
        super(message);
    }
}
