package app.crash;

public class FatalCrashInfo extends CrashInfo {
    public FatalCrashInfo(String aData) {
        super(aData);
    }
}
