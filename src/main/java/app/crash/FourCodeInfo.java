package app.crash;

public class FourCodeInfo extends CrashInfo {
    public FourCodeInfo(String crashMessage) {
        super(crashMessage);
    }
}
