package app.crash;

public class TwentyTwoCodeInfo extends CrashInfo {
    public TwentyTwoCodeInfo(String crashMessage) {
        super(crashMessage);
    }
}
