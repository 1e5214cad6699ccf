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
	 * @param signatureState true if a hooking framework was detected.
	 */
	private HookingFrameworkResult(boolean signatureState) {
		super(DetectionType.HOOKING_FRAMEWORKS);
		ResultStore.put(5633, signatureState);
	}

	/** Returns true if a hooking framework was detected. */
	public boolean isHookingFrameworkDetected() {
		return getBoolean(5633);
	}
}
