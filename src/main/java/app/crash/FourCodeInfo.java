package app.crash;

public class FourCodeInfo extends CrashInfo {
    public FourCodeInfo(String aData) {
        super(aData);
    }
}
