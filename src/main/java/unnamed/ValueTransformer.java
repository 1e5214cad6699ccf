package unnamed;

/**
 * Normalises the server URL: the client path is appended to it, so it must end in '/'.
 */
public class ValueTransformer {
    public CharSequence transform(CharSequence value) {
        if (value == null || value.length() == 0 || value.charAt(value.length() - 1) == '/') {
            return value;
        }
        return value + "/";
    }
}
