package app.inject;

public interface ProviderHandler {
    /**
     * The provider's get() may still give null when there is no value yet.
     */
    void handle(ValueProvider provider);
}
