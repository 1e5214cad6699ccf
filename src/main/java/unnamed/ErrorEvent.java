/*
 * Event exposing a Throwable in a public, mutable error field.
 */
package unnamed;

public final class ErrorEvent implements Event {
    public Throwable error;

    @Override
    public final String toString() {
        return super.toString();
    }
}
