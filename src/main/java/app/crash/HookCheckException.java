package app.crash;

/**
 * Subtype of {@link CrashInfo} built from a message.
 */
public class HookCheckException extends CrashInfo {

	public HookCheckException(String msg) {
		// Adds no state; the message is passed to CrashInfo unchanged.
		super(msg);
	}
}
