package app.crash;

/**
 * Detection result for hooking framework detection.
 *
 * <p>Stores its flag under key 5633.
 */
public class HookingFrameworkResult extends DetectionResult {

	/**
	 * Creates a hooking framework result.
	 *
	 * @param frameworkDetected true if a hooking framework was detected.
	 */
	private HookingFrameworkResult(boolean frameworkDetected) {
		super(DetectionType.HOOKING_FRAMEWORKS);
		// The key 5633 written here must be the key isHookingFrameworkDetected reads.
		resultValues.put(5633, frameworkDetected);
	}

	/** Returns true if a hooking framework was detected. */
	public boolean isHookingFrameworkDetected() {
		return getBoolean(5633);
	}
}
