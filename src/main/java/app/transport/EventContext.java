package app.transport;

/** Where a batch of events goes: the backend's name, the priority and the backend's extras. */
public class EventContext {
    public final String backendName;
    public final int priority;
    public final byte[] extras;

    public EventContext(String backendName, int priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    @Override
    public String toString() {
        // extras is left out, so two contexts that differ only in extras print the same.
        return "EventContext(" + backendName + ", " + priority + ")";
    }
}
