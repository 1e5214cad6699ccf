package app.crash;

/**
 * Detection result for native code hook detection.
 *
 * <p>Stores its flag under key 1537.
 */
public class NativeHookResult extends DetectionResult {

	/**
	 * Creates a native hook result.
	 *
	 * @param hookDetected true if a native code hook was detected.
	 */
	private NativeHookResult(boolean hookDetected) {
		super(DetectionType.NATIVE_CODE_HOOKS);
		// The key 1537 written here must be the key isNativeHookDetected reads.
		resultValues.put(1537, hookDetected);
	}

	/** Returns true if a native code hook was detected. */
	public boolean isNativeHookDetected() {
		return getBoolean(1537);
	}
}
