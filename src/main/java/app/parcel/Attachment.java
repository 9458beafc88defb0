package app.parcel;

/** An authenticator attachment. Read by {@link ParcelCreator}. */
public enum ParsedEnumA {
    PLATFORM("platform"),
    CROSS_PLATFORM("cross-platform");

    private final String text;

    ParsedEnumA(String text) {
        this.text = text;
    }

    public static ParsedEnumA fromString(String text) throws ParseFailureD {
        for (ParsedEnumA value : values()) {
            if (value.text.equals(text)) {
                return value;
            }
        }
        throw new ParseFailureD("Attachment " + text + " not supported");
    }
}
