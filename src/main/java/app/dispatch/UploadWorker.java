package app.dispatch;

import app.storage.EventStore;

/** Uploads the metrics kept in its event store. */
public class UploadWorker {
    /**
     * Final: the worker stays bound to this one store.
     */
    public final EventStore eventStore;

    public UploadWorker(EventStore eventStore) {
        this.eventStore = eventStore;
    }
}
