package app.functions;

import app.auth.AuthTokenProvider;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/** What a Functions call needs for its context: the executor and the sign-in service, if any. */
public class ContextProvider {
    /**
     * Starts empty. AtomicReference lets threads set and read it without a lock.
     */
    public final AtomicReference<Object> providerRef = new AtomicReference<>();
    public final Executor executor;
    /**
     * A Supplier, so the sign-in service is looked up only when asked. It may give null when there
     * is none.
     */
    public final Supplier<AuthTokenProvider> authProvider;

    public ContextProvider(Executor executor, Supplier<AuthTokenProvider> authProvider) {
        this.executor = executor;
        this.authProvider = authProvider;
    }
}
