package unnamed;

/**
 * Typed settings.
 */
public interface Settings {
    String getLauncherName();

    void setFlagEnabled(boolean enabled);

    String getSecondaryName();

    String getTertiaryName();

    int getIntValue1();

    boolean getBooleanFlag();

    int getIntValue2();

    boolean isFlagEnabled();

    int getIntValue3();

    int getIntValue4();

    String getReplacedStringA();

    String getReplacedStringB();
}
