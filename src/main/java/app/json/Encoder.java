package app.json;

import java.io.IOException;

/**
 * Writes one kind of value. As an object encoder it writes the fields (writer.add(name, value))
 * of an object the writer has opened; as a value encoder it writes one value (writer.add(value)).
 */
public interface Encoder {
    /**
     * Nested values are written by calling back into writer.add.
     */
    void encode(Object value, JsonValueWriter writer) throws IOException;
}
