/*
 * Unchecked decoding failure that keeps the underlying exception in its own field and returns it
 * from getCause.
 */
package unnamed;

public final class DecodeException extends IllegalStateException
{
    private Throwable cause;
    
    DecodeException(final String s, final Exception cause) {
        super(s);
        this.cause = cause;
    }
    
    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
