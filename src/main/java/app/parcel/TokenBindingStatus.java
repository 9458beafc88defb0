package app.parcel;

/** A token-binding status. Read by {@link ParcelCreator}. */
public enum ParsedEnumB {
    PRESENT("present"),
    SUPPORTED("supported"),
    NOT_SUPPORTED("not-supported");

    private final String text;

    ParsedEnumB(String text) {
        this.text = text;
    }

    public static ParsedEnumB fromString(String text) throws ParseFailureH {
        for (ParsedEnumB value : values()) {
            if (value.text.equals(text)) {
                return value;
            }
        }
        throw new ParseFailureH("Token binding status " + text + " not supported");
    }
}
