package app.sync;

/** Told once the work it waits for is done. */
public interface SyncCallback {
    /**
     * Carries no result or error, only the fact that the work ended.
     */
    void finish();
}
