package app.crash;

public class SixCodeInfo extends CrashInfo {
    public SixCodeInfo(String aData) {
        super(aData);
    }
}
