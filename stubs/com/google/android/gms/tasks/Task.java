// Stand-in for Play services' com.google.android.gms.tasks.Task, written from the app's calls:
// a result or an exception, set once; listeners run on the main thread, continuations on the
// executor given.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * This stub has no cancellation, unlike Play services' Task, which has isCanceled and a canceled
 * state.
 */
public class Task<TResult> {
    static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);

    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    boolean trySet(TResult value, Exception failure) {
        List<Runnable> toRun;
        synchronized (waiting) {
            if (complete) return false;
            complete = true;
            result = value;
            exception = failure;
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : toRun) r.run();
        return true;
    }

    private Task<TResult> whenComplete(Executor executor, Runnable action) {
        Runnable dispatch = () -> executor.execute(action);
        synchronized (waiting) {
            if (!complete) {
                waiting.add(dispatch);
                return this;
            }
        }
        dispatch.run();
        return this;
    }

    public boolean isComplete() {
        synchronized (waiting) {
            return complete;
        }
    }

    public boolean isSuccessful() {
        synchronized (waiting) {
            return complete && exception == null;
        }
    }

    public TResult getResult() {
        synchronized (waiting) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            // A failed task throws a plain RuntimeException here, where Play services throws a
            // RuntimeExecutionException that wraps the failure.
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }

    public Exception getException() {
        synchronized (waiting) {
            return exception;
        }
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return whenComplete(MAIN_THREAD, () -> listener.onComplete(this));
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return whenComplete(MAIN_THREAD, () -> {
            if (isSuccessful()) listener.onSuccess(result);
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return whenComplete(MAIN_THREAD, () -> {
            if (!isSuccessful()) listener.onFailure(exception);
        });
    }

    public <R> Task<R> continueWith(Executor executor, Continuation<TResult, R> continuation) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        whenComplete(executor, () -> {
            try {
                next.setResult(continuation.then(this));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next.getTask();
    }

    public <R> Task<R> onSuccessTask(Executor executor, SuccessContinuation<TResult, R> continuation) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        whenComplete(executor, () -> {
            if (!isSuccessful()) {
                next.setException(exception);
                return;
            }
            try {
                Task<R> then = continuation.then(result);
                then.whenComplete(Runnable::run, () -> next.getTask().trySet(then.result, then.exception));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next.getTask();
    }
}
