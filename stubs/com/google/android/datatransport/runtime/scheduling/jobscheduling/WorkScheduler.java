// Stand-in for datatransport's WorkScheduler, written from its caller app.dispatch.TaskSuccessListener,
// which hands it the event store's contexts.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import app.transport.EventContext;

public interface WorkScheduler {
    /** Schedules an upload of the context's events (attempt number, force = ignore back-off). */
    void schedule(EventContext context, int attemptNumber, boolean force);
}
