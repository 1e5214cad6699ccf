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
	 * @param debuggerAttached true if a debugger was detected.
	 */
	private DebuggerResult(boolean debuggerAttached) {
		// isDebuggerAttached must read the same key 769 that is written here.
		super(DetectionType.DEBUGGER);
		resultValues.put(769, debuggerAttached);
	}

	/** Returns true if a debugger was detected. */
	public boolean isDebuggerAttached() {
		return getBoolean(769);
	}
}
