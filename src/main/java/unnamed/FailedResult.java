package unnamed;

/**
 * A failed result represents a failed session operation
 * 
 *
 */
public final class FailedResult extends SessionResult {
	public final Throwable cause;
	
	public FailedResult(SecureSession s, StorageProperties state, KeyBundle details, Challenge opts, Throwable t) {
		// A failed result always has null messages. The failure is kept in cause instead.
		super(s, state, details, opts, null);
		cause = t;
	}
}
