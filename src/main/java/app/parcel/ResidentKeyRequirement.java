package app.parcel;

/** A resident-key requirement. Read by {@link ParcelCreator}. */
public enum ParsedEnumC {
    DISCOURAGED("discouraged"),
    PREFERRED("preferred"),
    REQUIRED("required");

    private final String text;

    ParsedEnumC(String text) {
        this.text = text;
    }

    public static ParsedEnumC fromString(String text) throws ParseFailureK {
        for (ParsedEnumC value : values()) {
            if (value.text.equals(text)) {
                return value;
            }
        }
        throw new ParseFailureK("Resident key requirement " + text + " not supported");
    }
}
