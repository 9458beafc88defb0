package app.flags;

public interface PropertySource {
    /**
     * fallback is the value returned when key has none.
     */
    String getProperty(String key, String fallback);
}
