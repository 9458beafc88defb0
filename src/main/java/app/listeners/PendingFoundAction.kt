package app.listeners

/** Runs once the backend acknowledged a "found" report. */
interface PendingFoundAction {
    /**
     * result may be null; the implementation shown here does not read it.
     */
    fun invoke(result: Any?)
}
