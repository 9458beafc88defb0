/*
 * Maps the three lower-case requirement strings to enum constants; fromString rejects anything
 * else with a checked exception.
 */
package app.parcel;

/** A resident-key requirement. Read by {@link ParcelCreator}. */
public enum ResidentKeyRequirement {
    DISCOURAGED("discouraged"),
    PREFERRED("preferred"),
    REQUIRED("required");

    private final String text;

    ResidentKeyRequirement(String text) {
        this.text = text;
    }

    /**
     * Matching is exact: "preferred" gives PREFERRED, while "Preferred" or null finds no match and
     * throws.
     */
    public static ResidentKeyRequirement fromString(String text) throws UnsupportedResidentKeyRequirementException {
        for (ResidentKeyRequirement value : values()) {
            if (value.text.equals(text)) {
                return value;
            }
        }
        throw new UnsupportedResidentKeyRequirementException("Resident key requirement " + text + " not supported");
    }
}
