package app.request;

import java.util.List;

/** One upload: the log requests (events) sent together. */
public class BatchedLogRequest {
    public final List<?> logRequests;

    /**
     * The list is kept, not copied, and its element type is unchecked.
     */
    public BatchedLogRequest(List<?> logRequests) {
        this.logRequests = logRequests;
    }
}
