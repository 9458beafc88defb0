package app.parcel;

/** Thrown by {@link Attachment#fromString} for a value it does not know. */
public final class UnsupportedAttachmentException extends Exception {
    /**
     * Extends Exception, so each caller must catch or declare it.
     */
    public UnsupportedAttachmentException(String message) {
        super(message);
    }
}
