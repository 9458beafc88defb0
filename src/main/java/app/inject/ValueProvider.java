package app.inject;

/** Gives a value, or null when there is none yet. */
public interface ValueProvider {
    /**
     * Callers must handle null, which means no value yet, not an error.
     */
    Object get();
}
