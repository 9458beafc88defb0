package app.parcel;

/** Thrown by {@link ParsedEnumE#fromString} for a value it does not know. */
public final class ParseFailureE extends Exception {
    public ParseFailureE(String message) {
        super(message);
    }
}
