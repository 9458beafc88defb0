package app.encoding;

/** A data encoder; config holds its settings (a JsonEncoderConfig). */
public class EncoderHolder {
    /**
     * Typed as Object and set once at construction.
     */
    public final Object config;

    public EncoderHolder(Object config) {
        this.config = config;
    }
}
