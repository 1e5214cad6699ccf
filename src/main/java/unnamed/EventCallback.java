/*
 * ResultCallback that also receives Event objects through onEvent.
 */
package unnamed;

public interface EventCallback<T> extends ResultCallback<T> {
    void onEvent(Event event);
}
