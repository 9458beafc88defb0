package app.parcel;

/** Thrown by {@link ParsedEnumF#fromCode} for a value it does not know. */
public final class ParseFailureQ extends Exception {
    public ParseFailureQ(String message) {
        super(message);
    }
}
