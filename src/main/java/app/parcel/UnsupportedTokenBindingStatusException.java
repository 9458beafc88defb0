package app.parcel;

/** Thrown by {@link ParsedEnumB#fromString} for a value it does not know. */
public final class ParseFailureH extends Exception {
    public ParseFailureH(String message) {
        super(message);
    }
}
