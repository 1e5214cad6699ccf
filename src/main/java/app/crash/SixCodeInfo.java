package app.crash;

public class SixCodeInfo extends CrashInfo {
    public SixCodeInfo(String crashMessage) {
        super(crashMessage);
    }
}
