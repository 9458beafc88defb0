// Stand-in for an R8-merged datatransport class (CctTransportBackend.HttpRequest and the
// WorkScheduler it hands contexts to), written from its callers in app.dispatch.TaskSuccessListener:
// fields b (URL), c (BatchedLogRequest), d_2 (API key), and L(context, attempt, force).
package androidx.appcompat.app;

import app.request.BatchedLogRequest;
import app.transport.EventContext;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class t0_2 {
    /** The URL the request is posted to. */
    public Object b;
    /** The request body, a BatchedLogRequest. */
    public Object c;
    /** The API key sent as X-Goog-Api-Key, or null for none. */
    public Object d_2;
    /** The contexts handed to L, in order: the scheduler's queue. */
    public final List<EventContext> scheduled = new ArrayList<>();

    public t0_2(URL url, BatchedLogRequest body, String apiKey) {
        this.b = url;
        this.c = body;
        this.d_2 = apiKey;
    }

    /** Schedules an upload of the context's events (attempt number, force = ignore back-off). */
    public void L(EventContext context, int attempt, boolean force) {
        synchronized (scheduled) {
            scheduled.add(context);
        }
    }
}
