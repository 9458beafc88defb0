package app.credentials;

/** Takes the result of a task that succeeded. */
public interface SuccessHandler {
    /**
     * Receives the result object of the succeeded task as it is.
     */
    void invoke(Object result);
}
