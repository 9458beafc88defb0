package app.parcel;

/** A user-verification requirement. Read by {@link ParcelCreator}. */
public enum ParsedEnumE {
    REQUIRED("required"),
    PREFERRED("preferred"),
    DISCOURAGED("discouraged");

    private final String text;

    ParsedEnumE(String text) {
        this.text = text;
    }

    public static ParsedEnumE fromString(String text) throws ParseFailureE {
        for (ParsedEnumE value : values()) {
            if (value.text.equals(text)) {
                return value;
            }
        }
        throw new ParseFailureE("User verification requirement " + text + " not supported");
    }
}
