package app.crash;

public class TwentyTwoCodeInfo extends CrashInfo {
    public TwentyTwoCodeInfo(String aData) {
        super(aData);
    }
}
