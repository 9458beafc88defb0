/*
 * Maps WebAuthn error numbers to enum constants; fromCode is the only way in from a number, and it
 * rejects unknown numbers with a checked exception.
 */
package app.parcel;

/** A WebAuthn error code. Read by {@link ParcelCreator}. */
public enum ErrorCode {
    NOT_SUPPORTED_ERR(9),
    INVALID_STATE_ERR(11),
    SECURITY_ERR(18),
    NETWORK_ERR(19),
    ABORT_ERR(20),
    TIMEOUT_ERR(23),
    ENCODING_ERR(27),
    UNKNOWN_ERR(28),
    CONSTRAINT_ERR(29),
    DATA_ERR(30),
    NOT_ALLOWED_ERR(35),
    ATTESTATION_NOT_PRIVATE_ERR(36);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    /**
     * Scans values() in order: fromCode(18) gives SECURITY_ERR, while fromCode(10) finds no match
     * and throws.
     */
    public static ErrorCode fromCode(int code) throws UnsupportedErrorCodeException {
        for (ErrorCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        throw new UnsupportedErrorCodeException("Error code " + code + " not supported");
    }
}
