package app.flags;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the flag values by name; reading it makes sure it is set up. */
public final class FlagRegistry {
    /**
     * A concurrent map, readable and writable from several threads. Null keys and values are
     * rejected.
     */
    public static final Map<String, Object> flags = new ConcurrentHashMap<>();

    private FlagRegistry() {
    }
}
