package app.scheduling;

/** Hands the event store's contexts back to the scheduler: store is an EventStore, scheduler a WorkScheduler. */
public class CleanupTask {
    public final Object store;
    public final Object scheduler;

    /**
     * Both are typed as Object, so nothing checks that the arguments have the stated types.
     */
    public CleanupTask(Object store, Object scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
