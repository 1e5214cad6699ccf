package app.crash;

public class KeyboardSettings extends DetectionResult {

    private KeyboardSettings(boolean isEnabled, String keyA, String keyB, String keyC, String keyD) {
        super(DetectionType.KEYBOARD);
        ResultStore.put(1025, isEnabled);
        ResultStore.put(1026, keyA);
        ResultStore.put(1027, keyB);
        ResultStore.put(1028, keyC);
        ResultStore.put(1029, keyD);
    }

    public boolean isEnabled() { return getBoolean(1025); }

    public String getPrimaryValue() { return getString(1026); }

    public String getSecondaryValue() { return getString(1027); }

    public String getTertiaryValue() { return getString(1028); }

    public String getQuaternaryValue() { return getString(1029); }
}
