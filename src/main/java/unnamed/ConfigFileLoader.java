package unnamed;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the seed material for {@link SecureRandomSource} from the kernel's random source.
 */
final class ConfigFileLoader {
    private static final ConfigFileLoader INSTANCE = new ConfigFileLoader();
    private static final int SEED_LENGTH = 32;

    /** The path of the random source: start, character deltas, first character (14) and length (19). */
    static final byte[] encodedBytes = {1, 53, 1, 17, -71, 70, -3, -17, 13, -10, 11, -2, 0, 0, 47, 0, 0, 0, 0, 12};

    private ConfigFileLoader() {
    }

    static ConfigFileLoader getInstance() {
        return INSTANCE;
    }

    static String decodeString(int start, int length, int first) {
        byte[] bytes = new byte[length];
        int value = first;
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) value;
            if (i + 1 < length) {
                value += encodedBytes[start + 1 + i];
            }
        }
        return new String(bytes, 0);
    }

    /** The first {@code SEED_LENGTH} bytes of the given file. */
    static byte[] readLinesFileBytes(String path) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(path));
        try {
            byte[] seed = new byte[SEED_LENGTH];
            in.readFully(seed);
            return seed;
        } finally {
            in.close();
        }
    }

    byte[] readDefaultFile() throws IOException {
        return readLinesFileBytes(decodeString(encodedBytes[0] - 1, encodedBytes[19], encodedBytes[14]));
    }
}
