/*
 * A CrashInfo subtype whose constructor only forwards its message upward.
 */
package app.crash;

public class IntegrityWarning extends CrashInfo {

    public IntegrityWarning(String message) {
        super(message);
    }
}
