/*
 * CrashInfo subtype that parseCrashInfo builds for type code 21.
 */
package app.crash;

public class FatalCrashInfo extends CrashInfo {
    public FatalCrashInfo(String crashMessage) {
        super(crashMessage);
    }
}
