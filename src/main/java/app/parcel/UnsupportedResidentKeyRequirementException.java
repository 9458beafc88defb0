package app.parcel;

/** Thrown by {@link ParsedEnumC#fromString} for a value it does not know. */
public final class ParseFailureK extends Exception {
    public ParseFailureK(String message) {
        super(message);
    }
}
