/*
 * Unchecked encoding failure that keeps the underlying exception in its own field and returns it
 * from getCause.
 */
package unnamed;

public final class EncodeException extends IllegalStateException
{
    private Throwable cause;
    
    EncodeException(final String s, final Exception cause) {
        super(s);
        this.cause = cause;
    }
    
    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
