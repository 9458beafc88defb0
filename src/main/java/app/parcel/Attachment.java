package app.parcel;

/** An authenticator attachment. Read by {@link ParcelCreator}. */
public enum Attachment {
    PLATFORM("platform"),
    CROSS_PLATFORM("cross-platform");

    private final String text;

    Attachment(String text) {
        this.text = text;
    }

    public static Attachment fromString(String text) throws UnsupportedAttachmentException {
        for (Attachment value : values()) {
            // An exact, case-sensitive match: "Platform" is rejected.
            if (value.text.equals(text)) {
                return value;
            }
        }
        // Unknown text throws. So does null, which matches nothing.
        throw new UnsupportedAttachmentException("Attachment " + text + " not supported");
    }
}
