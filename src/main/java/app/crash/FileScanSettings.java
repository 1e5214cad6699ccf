package app.crash;

public class FileScanSettings extends DetectionResult {

    private FileScanSettings(boolean quickScan, boolean deepScan) {
        super(DetectionType.FILESYSTEM_SCANNING);
        ResultStore.put(8450, quickScan);
        ResultStore.put(8451, deepScan);
    }

    public boolean isQuickScan() { return getBoolean(8450); }

    public boolean isDeepScan() { return getBoolean(8451); }

    public boolean isAnyScanEnabled() { return isQuickScan() || isDeepScan(); }
}
