/*
 * Connects to a URL and rejects the connection when it is not HTTPS or when its negotiated cipher
 * suite starts with a blocked prefix. Prefixes are decoded once in the static initializer. check
 * returns at once when both flags are false; otherwise it connects, runs rejectIfBlocked on one
 * shared instance, and disconnects in a finally block.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public final class TlsPinChecker {
    private int state;

    public static void check(String url, boolean checkCipher, boolean strict) throws IOException, PinningException {
        // Either flag turns on the same check, and with both false no connection is made.
        if (!checkCipher && !strict) {
            return;
        }
        URL targetUrl = new URL(url);
        URLConnection urlConnection = targetUrl.openConnection();
        // connect performs the handshake, so getCipherSuite below has a negotiated suite to
        // report.
        urlConnection.connect();
        TlsPinChecker tlsPinChecker = getInstance();

        try {
            if (urlConnection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection)urlConnection;
                tlsPinChecker.state = 0;
                if (checkCipher || strict) {
                    tlsPinChecker.rejectIfBlocked(httpsConnection.getCipherSuite());
                }
            } else {
                // A non-HTTPS connection fails with code 0, with the connection appended to a
                // decoded message.
                throw new PinningException(decodeString(data[12], data[46], data[129]) +
                        urlConnection, 0);
            }
        } catch (PinningException ex) {
            // Prints the exception and rethrows the same one; IOExceptions and runtime exceptions
            // pass through untouched.
            ex.printStackTrace();

            throw ex;
        } finally {
            try {
                // For a non-HTTPS connection this cast throws ClassCastException, which the catch
                // swallows, so only HTTPS connections are disconnected.
                HttpsURLConnection connectionToClose = (HttpsURLConnection)urlConnection;

                if (connectionToClose != null) {
                    connectionToClose.disconnect();
                }
            } catch (Exception ignored) {
                // ignored
            }
        }
    }

    /**
     * Produces 49−length chars from a value starting at key+67; the index advances before each
     * read, so table bytes are added from offset+5 onward.
     */
    private static String decodeString(int key, int offset, int length) {
        int index = offset + 4;
        int value = key + 67;
        int size = 49 - length;
        byte[] bytes = new byte[size];
        if (data == null) {
            value = size + value;
        }
        int pos = 0;

        while (true) {
            index++;
            bytes[pos++] = (byte) value;
            if (pos == size) {
                return new String(bytes, 0).intern();
            }
            value += data[index];
        }
    }

    /**
     * Synchronized, so concurrent calls to check create at most one instance.
     */
    private static synchronized TlsPinChecker getInstance() {
        if (instance == null) {
            instance = new TlsPinChecker();
        }

        return instance;
    }

    /**
     * The decoded message is built on every call, even when cipherSuite is not null. The loop
     * stops at the first matching prefix and throws code 5 with the suite appended.
     */
    private void rejectIfBlocked(String cipherSuite) throws PinningException {
        this.state = 5;
        String str = decodeString(seed & 0x28, data[50], -data[163]);

        if (cipherSuite == null) {
            throw new IllegalArgumentException(str);
        } else {
            for(int i = 0; i < blockedPrefixes.length; ++i) {
                if (cipherSuite.startsWith(blockedPrefixes[i])) {
                    byte key = data[21];
                    throw new PinningException(decodeString(key, key | 0x7c,
                            23) + cipherSuite, 5);
                }
            }
        }
    }

    private static final byte[] data = new byte[] {19, -121, 65, -98, 6, 7, -8, -3, 13, -31, 34, -12, 11, -15, -69, 73, 10, -83, 78, 7, -9, 0, 2, -3, 5, -5, -12, 12, -3, 28, -11, 19, -14, 9, 3, -5, -77, 68, 11, -10, 14, -83, 78, 1, 5, -84, 83, 2, -5, 0, -1, 3, 2, -84, 83, -14, -2, 18, -3, -13, -69, 67, 12, -1, 0, -9, -2, 17, -11, 6, -1, -78, 67, 5, -3, -2, 8, 6, 7, -8, -3, 13, 13, -12, 2, -12, 11, -15, 33, 5, -84, 40, 12, 0, -4, 3, -25, -26, 19, -8, -35, -3, 19, -15, 33, 5, -84, 83, 2, -5, 0, -1, 3, 2, -15, -1, -14, 13, 4, -17, 13, 13, -17, -13, 12, -8, 33, -1, -9, 38, 7, -8, -3, 13, -82, 83, 2, -12, 11, -15, -69, 78, 1, 5, -84, 65, 11, 0, 3, 8, -18, -1, -42, -26, -10, -2, 7, -13, 19, 1, -3, -13, 26, -30, 11, -5, 8, 3, -9, 11, -12, 5};

    /**
     * Mixed into decoder arguments with bitwise AND; nothing in this class reassigns it, so each
     * masked value stays fixed.
     */
    private static int seed = 243;

    private static TlsPinChecker instance;

    private static final String[] blockedPrefixes;

    static {
        String[] strings = new String[7];
        strings[0] = decodeString(data[12], -data[1], 45);
        strings[1] = decodeString(data[8], data[67], data[91] + 1);
        strings[2] = decodeString(seed & 0x1c, 111, data[129]);
        strings[3] = decodeString(data[43], seed & 0x168, 45);
        int key = seed & 0x1c;
        strings[4] = decodeString(key, key | 0x85, -data[163]);
        byte param = data[21];
        strings[5] = decodeString(param, param | 0x48, data[129] - 1);
        strings[6] = decodeString(data[12], seed & 0x16f, 36);
        // blockedPrefixes holds a single decoded prefix, so rejectIfBlocked compares each suite
        // against one entry.
        blockedPrefixes = new String[] {decodeString(data[22], 93, 45)};
    }
}
