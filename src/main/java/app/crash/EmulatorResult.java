package app.crash;

/**
 * Detection result for emulator detection.
 *
 * <p>Stores its flag under key 513.
 */
public class EmulatorResult extends DetectionResult {

	/**
	 * Creates an emulator result.
	 *
	 * @param emulatorState true if an emulator was detected.
	 */
	private EmulatorResult(boolean emulatorState) {
		super(DetectionType.EMULATOR);
		resultValues.put(513, emulatorState);
	}

	/** Returns true if an emulator was detected. */
	public boolean isEmulatorDetected() {
		return getBoolean(513);
	}
}
