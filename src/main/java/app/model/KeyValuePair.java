package app.model;

/** One entry of a callable's request map. */
public final class KeyValuePair {
    /**
     * Both fields are final, so a pair never changes after construction.
     */
    public final String key;
    public final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
