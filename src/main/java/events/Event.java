package events;

/**
 * An answer delivered to a callback; the payload is whatever the sender answered.
 */
public class Event<T> {
    public final T payload;

    public Event(T payload) {
        this.payload = payload;
    }
}
