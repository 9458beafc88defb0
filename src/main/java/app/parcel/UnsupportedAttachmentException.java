package app.parcel;

/** Thrown by {@link ParsedEnumA#fromString} for a value it does not know. */
public final class ParseFailureD extends Exception {
    public ParseFailureD(String message) {
        super(message);
    }
}
