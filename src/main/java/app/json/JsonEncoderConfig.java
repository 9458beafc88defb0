package app.json;

import java.util.Map;

/** The encoders a JsonValueWriter uses, by exact class, and whether null fields are left out. */
public class JsonEncoderConfig {
    /**
     * Keyed by exact class, so a subclass finds no entry here and falls to the fallback encoder.
     */
    public final Map<Class<?>, Encoder> objectEncoders;
    public final Map<Class<?>, Encoder> valueEncoders;
    /** Used, as an object encoder, for a class no map names; null makes such values fail. */
    public final Encoder fallbackEncoder;
    /**
     * True leaves out fields whose value is null. False writes them as JSON null.
     */
    public final boolean ignoreNullValues;

    public JsonEncoderConfig(Map<Class<?>, Encoder> objectEncoders, Map<Class<?>, Encoder> valueEncoders,
                             Encoder fallbackEncoder, boolean ignoreNullValues) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }
}
