/*
 * Maps the three status strings to enum constants; fromString is the way in from text, and it
 * rejects unknown values with a checked exception.
 */
package app.parcel;

/** A token-binding status. Read by {@link ParcelCreator}. */
public enum TokenBindingStatus {
    PRESENT("present"),
    SUPPORTED("supported"),
    NOT_SUPPORTED("not-supported");

    private final String text;

    TokenBindingStatus(String text) {
        this.text = text;
    }

    /**
     * Matching is exact: "not-supported" gives NOT_SUPPORTED, but "not_supported" or null throws.
     */
    public static TokenBindingStatus fromString(String text) throws UnsupportedTokenBindingStatusException {
        for (TokenBindingStatus value : values()) {
            if (value.text.equals(text)) {
                return value;
            }
        }
        throw new UnsupportedTokenBindingStatusException("Token binding status " + text + " not supported");
    }
}
