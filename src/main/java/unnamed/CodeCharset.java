package unnamed;

/**
 * The character set of a PIN or activation code.
 */
public enum CodeCharset {
    PRIMARY(1),     // numeric
    SECONDARY(2),   // alphabetic
    TERTIARY(3),    // alphanumeric
    DEFAULT(0);     // any characters

    private final int code;

    CodeCharset(int code) {
        this.code = code;
    }

    public static CodeCharset fromCode(int code) {
        for (CodeCharset type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return DEFAULT;
    }
}
