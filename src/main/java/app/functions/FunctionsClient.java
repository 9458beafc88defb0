package app.functions;

public class FunctionsClient {
    /**
     * Final: the client keeps one context provider for its whole life.
     */
    public final ContextProvider contextProvider;

    public FunctionsClient(ContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }
}
