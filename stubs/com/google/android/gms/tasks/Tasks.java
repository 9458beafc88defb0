// Stand-in for Play services' Tasks: the static factories the app calls.
package com.google.android.gms.tasks;

import java.util.concurrent.atomic.AtomicInteger;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    /** Completes when every task has; fails with the first failure found. */
    public static Task<Void> whenAll(Task<?>... tasks) {
        // The first failure in argument order is passed on as it is, where Play services wraps
        // failures in an ExecutionException.
        TaskCompletionSource<Void> all = new TaskCompletionSource<>();
        AtomicInteger left = new AtomicInteger(tasks.length);
        if (tasks.length == 0) all.setResult(null);
        for (Task<?> task : tasks) {
            task.continueWith(Runnable::run, t -> {
                if (left.decrementAndGet() == 0) {
                    Exception failure = null;
                    for (Task<?> each : tasks) {
                        if (failure == null) failure = each.getException();
                    }
                    if (failure == null) all.setResult(null); else all.setException(failure);
                }
                return null;
            });
        }
        return all.getTask();
    }
}
