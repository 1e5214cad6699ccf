package app.crash;

/**
 * Detection result for application repackaging.
 *
 * <p>Stores its flag under key 257.
 */
public class RepackagingResult extends DetectionResult {

	/**
	 * Creates a repackaging result.
	 *
	 * @param repackaged true if repackaging was detected.
	 */
	private RepackagingResult(boolean repackaged) {
		super(DetectionType.REPACKAGING);
		// isRepackaged must read the same key 257 that is written here.
		resultValues.put(257, repackaged);
	}

	/** Returns true if repackaging was detected. */
	public boolean isRepackaged() {
		return getBoolean(257);
	}
}
