package app.crash;

public class FiveCodeInfo extends CrashInfo {
    public FiveCodeInfo(String crashMessage) {
        super(crashMessage);
    }
}
