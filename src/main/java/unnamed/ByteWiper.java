package unnamed;

import java.util.Arrays;

/**
 * Overwrites secrets that are no longer needed; null is ignored.
 */
public final class ByteWiper {
    private ByteWiper() {
    }

    public static void wipe(byte[] bytes) {
        if (bytes != null) {
            Arrays.fill(bytes, (byte) 0);
        }
    }

    public static void wipe(char[] chars) {
        if (chars != null) {
            Arrays.fill(chars, '\0');
        }
    }
}
