package app.parcel;

/** A WebAuthn error code. Read by {@link ParcelCreator}. */
public enum ParsedEnumF {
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

    ParsedEnumF(int code) {
        this.code = code;
    }

    public static ParsedEnumF fromCode(int code) throws ParseFailureQ {
        for (ParsedEnumF value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        throw new ParseFailureQ("Error code " + code + " not supported");
    }
}
