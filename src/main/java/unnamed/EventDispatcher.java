package unnamed;

/**
 * Receives the events of the sessions.
 */
public interface EventDispatcher {
    void dispatch(Event... events);
}
