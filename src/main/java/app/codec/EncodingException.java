package app.codec;

/** A value could not be encoded. */
public class EncodingException extends RuntimeException {
    /**
     * Unchecked, so it can be thrown through signatures that declare only IOException.
     */
    public EncodingException(String message) {
        super(message);
    }
}
