package unnamed;

/**
 * Something a session reports to the controller.
 */
public interface Event {
}
