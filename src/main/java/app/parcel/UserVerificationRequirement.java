/*
 * Maps the three requirement strings to enum constants; fromString rejects anything else with a
 * checked exception.
 */
package app.parcel;

/** A user-verification requirement. Read by {@link ParcelCreator}. */
public enum UserVerificationRequirement {
    REQUIRED("required"),
    PREFERRED("preferred"),
    DISCOURAGED("discouraged");

    private final String text;

    UserVerificationRequirement(String text) {
        this.text = text;
    }

    /**
     * Matching is exact: "required" gives REQUIRED, while "Required" or null finds no match and
     * throws.
     */
    public static UserVerificationRequirement fromString(String text) throws UnsupportedUserVerificationRequirementException {
        for (UserVerificationRequirement value : values()) {
            if (value.text.equals(text)) {
                return value;
            }
        }
        throw new UnsupportedUserVerificationRequirementException("User verification requirement " + text + " not supported");
    }
}
