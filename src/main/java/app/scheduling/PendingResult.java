package app.scheduling;

import com.google.android.gms.tasks.TaskCompletionSource;

/** A result someone waits for through completionSource's task. */
public class PendingResult {
    /**
     * One per instance; setting its result twice throws IllegalStateException.
     */
    public final TaskCompletionSource<Object> completionSource = new TaskCompletionSource<>();
}
