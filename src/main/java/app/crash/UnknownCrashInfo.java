package app.crash;

public class UnknownCrashInfo extends CrashInfo {
    public UnknownCrashInfo(String crashMessage) {
        super(crashMessage);
    }
}
