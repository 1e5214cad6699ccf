package app.crash;

/** Error passed to the default uncaught-exception handler when the shield reports a crash. */
public class CrashInfo extends RuntimeException {

    public CrashInfo(String message) {
        super(message);
    }
}
