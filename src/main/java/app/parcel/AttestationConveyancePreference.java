package app.parcel;

/** An attestation conveyance preference. Read by {@link ParcelCreator}. */
public enum ParsedEnumD {
    NONE("none"),
    INDIRECT("indirect"),
    DIRECT("direct"),
    ENTERPRISE("enterprise");

    private final String text;

    ParsedEnumD(String text) {
        this.text = text;
    }

    public static ParsedEnumD fromString(String text) throws ParseFailureU {
        for (ParsedEnumD value : values()) {
            if (value.text.equals(text)) {
                return value;
            }
        }
        throw new ParseFailureU("Attestation conveyance preference " + text + " not supported");
    }
}
