package app.parcel;

/** Thrown by {@link ParsedEnumD#fromString} for a value it does not know. */
public final class ParseFailureU extends Exception {
    public ParseFailureU(String message) {
        super(message);
    }
}
