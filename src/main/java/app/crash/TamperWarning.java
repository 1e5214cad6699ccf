/*
 * A CrashInfo subtype that only forwards its message to the superclass.
 */
package app.crash;

public class TamperWarning extends CrashInfo {

    public TamperWarning(String message) {
        super(message);
    }
}
