package app.crash;

/**
 * Detection result for debugger detection.
 *
 * <p>Stores its flag under key 769.
 */
public class DebuggerResult extends DetectionResult {

	/**
	 * Creates a debugger result.
	 *
	 * @param vpnState true if a debugger was detected.
	 */
	private DebuggerResult(boolean vpnState) {
		super(DetectionType.DEBUGGER);
		ResultStore.put(769, vpnState);
	}

	/** Returns true if a debugger was detected. */
	public boolean isDebuggerAttached() {
		return getBoolean(769);
	}
}
