package app.json;

import android.util.JsonWriter;

import app.codec.EncodingException;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes values as JSON: null, strings, numbers, booleans, maps, collections and arrays directly,
 * other classes through the configured encoders.
 */
public class JsonValueWriter {
    public final JsonWriter jsonWriter;
    private final Map<Class<?>, Encoder> objectEncoders;
    private final Map<Class<?>, Encoder> valueEncoders;
    private final Encoder fallbackEncoder;
    private final boolean ignoreNullValues;

    public JsonValueWriter(Writer out, Map<Class<?>, Encoder> objectEncoders, Map<Class<?>, Encoder> valueEncoders,
                           Encoder fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(out);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    /** Writes one value. */
    public JsonValueWriter add(Object value) throws IOException {
        // Built-in kinds are checked before the encoder maps. An encoder registered for String,
        // Boolean, Number, Map, a Collection or Object[] is therefore never used.
        if (value == null) {
            jsonWriter.nullValue();
        } else if (value instanceof String || value instanceof Character) {
            // A Character is written as a one-character string.
            jsonWriter.value(value.toString());
        } else if (value instanceof Boolean) {
            jsonWriter.value((Boolean) value);
        } else if (value instanceof Number) {
            // JsonWriter rejects NaN and infinite numbers unless it is lenient.
            jsonWriter.value((Number) value);
        } else if (value instanceof Map) {
            jsonWriter.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys become strings through String.valueOf, so a null key is written as "null".
                add(String.valueOf(entry.getKey()), entry.getValue());
            }
            jsonWriter.endObject();
        } else if (value instanceof Collection) {
            jsonWriter.beginArray();
            for (Object item : (Collection<?>) value) add(item);
            jsonWriter.endArray();
        } else if (value instanceof Object[]) {
            jsonWriter.beginArray();
            // Covers object arrays only. A primitive array such as int[] falls through to the
            // encoder lookup.
            for (Object item : (Object[]) value) add(item);
            jsonWriter.endArray();
        } else if (valueEncoders.containsKey(value.getClass())) {
            valueEncoders.get(value.getClass()).encode(value, this);
        } else {
            Encoder encoder = objectEncoders.get(value.getClass());
            if (encoder == null) encoder = fallbackEncoder;
            if (encoder == null) {
                // Thrown before beginObject, so no half-open object is left for this value.
                throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
            }
            // The object encoder writes only the fields; this method opens and closes the object
            // around them.
            jsonWriter.beginObject();
            encoder.encode(value, this);
            jsonWriter.endObject();
        }
        return this;
    }

    /** Writes a field of the object being written; a null value is left out when so configured. */
    public JsonValueWriter add(String name, Object value) throws IOException {
        // The check comes before name(), because a name written without a value would make the
        // next write fail.
        if (value == null && ignoreNullValues) return this;
        jsonWriter.name(name);
        return add(value);
    }

    /** Ends the writing: what was written goes out to the writer. */
    public void finish() throws IOException {
        // Flushes only; the underlying writer stays open.
        jsonWriter.flush();
    }
}
