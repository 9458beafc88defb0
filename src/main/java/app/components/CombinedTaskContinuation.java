package app.components;

import app.functions.ContextProvider;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Runs once both tasks are done (kind 4: the call context of a Functions call) and gives the auth
 * token the first task got, null when no user is signed in.
 */
public class CombinedTaskContinuation implements SuccessContinuation<Void, Object> {
    private final Task<?> authTask;

    /** The provider and the second task (no further tokens here) are not needed for the result. */
    public CombinedTaskContinuation(Task<?> authTask, ContextProvider provider, Task<?> otherTask, int kind) {
        // Only the auth task is kept; the other arguments are dropped.
        this.authTask = authTask;
    }

    @Override
    public Task<Object> then(Void ignored) {
        // authTask must be complete by now, because getResult() throws if it failed or is still
        // running. A null token stays null.
        return Tasks.forResult(authTask.getResult());
    }
}
