/*
 * Holds two filesystem-scanning flags in the inherited resultValues map under fixed integer keys
 * and reads them back through boolean getters.
 */
package app.crash;

public class FileScanSettings extends DetectionResult {

    private FileScanSettings(boolean quickScan, boolean deepScan) {
        super(DetectionType.FILESYSTEM_SCANNING);
        resultValues.put(8450, quickScan);
        resultValues.put(8451, deepScan);
    }

    public boolean isQuickScan() { return getBoolean(8450); }

    public boolean isDeepScan() { return getBoolean(8451); }

    public boolean isAnyScanEnabled() { return isQuickScan() || isDeepScan(); }
}
