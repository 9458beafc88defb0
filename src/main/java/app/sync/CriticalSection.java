package app.sync;

/** Work run under a guard (a lock or a transaction); returns its result. */
public interface CriticalSection {
    /**
     * Returns Object, so each caller casts the result to what it expects.
     */
    Object execute();
}
