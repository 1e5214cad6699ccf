package app.crash;

/** Subtype of {@link CrashInfo} built from a message. */
public class EmulatorCheckException extends CrashInfo {

	/** Creates an instance with the given message. */
	public EmulatorCheckException(String msg) {
		// Adds no state; the message is passed to CrashInfo unchanged.
		super(msg);
	}
}
