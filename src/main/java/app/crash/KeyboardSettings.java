/*
 * Stores a keyboard detection result in the inherited resultValues map: an enabled flag and four
 * strings under consecutive integer keys, each read back by a matching getter.
 */
package app.crash;

public class KeyboardSettings extends DetectionResult {

    private KeyboardSettings(boolean isEnabled, String keyA, String keyB, String keyC, String keyD) {
        super(DetectionType.KEYBOARD);
        resultValues.put(1025, isEnabled);
        resultValues.put(1026, keyA);
        resultValues.put(1027, keyB);
        resultValues.put(1028, keyC);
        resultValues.put(1029, keyD);
    }

    /**
     * Each getter's key must match the key the constructor writes; changing only one side breaks
     * the pairing.
     */
    public boolean isEnabled() { return getBoolean(1025); }

    public String getPrimaryValue() { return getString(1026); }

    public String getSecondaryValue() { return getString(1027); }

    public String getTertiaryValue() { return getString(1028); }

    public String getQuaternaryValue() { return getString(1029); }
}
