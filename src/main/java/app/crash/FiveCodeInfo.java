package app.crash;

public class FiveCodeInfo extends CrashInfo {
    public FiveCodeInfo(String aData) {
        super(aData);
    }
}
