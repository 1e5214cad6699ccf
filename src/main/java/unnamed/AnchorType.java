package unnamed;

/**
 * The character set of a PIN or activation code.
 */
public enum AnchorType {
    PRIMARY(1),     // numeric
    SECONDARY(2),   // alphabetic
    TERTIARY(3),    // alphanumeric
    DEFAULT(0);     // any characters

    private final int code;

    AnchorType(int code) {
        this.code = code;
    }

    public static AnchorType fromCode(int code) {
        for (AnchorType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return DEFAULT;
    }
}
