/*
 * Builds a ClientRequest around an HttpsClient whose endpoint segment is a string decoded from the
 * byte table, and pairs it with the caller's encryption key.
 */
package unnamed;

import javax.net.ssl.SSLSocketFactory;

public final class HttpClientFactory {
    public static ClientRequest create(String serverUrl, SSLSocketFactory sslSocketFactory, byte[] encryptionKey) {
        // One table byte serves as all three decoder arguments, so it sets the decoded length,
        // start index and starting value together.
        byte key = data[9];
        return new ClientRequest(new HttpsClient(serverUrl,
                decodeString(key, key, key).intern(),
                sslSocketFactory),
                encryptionKey);
    }

    /**
     * Rebuilds a string as a running sum: it starts at 112−3·key, and each next value is the
     * previous one plus the next table byte plus 3, read from index 4·v2+4 onward, for 3·len+27
     * bytes.
     */
    private static String decodeString(int key, int v2, int len) {
        int index = v2 * 4 + 4;
        byte[] data = HttpClientFactory.data;
        int length = len * 3 + 27;
        int value = 112 - key * 3;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int pos = 0;
        if (data == null) {
            value = last + index + 3;
            index++;
        }

        while (true) {
            bytes[pos] = (byte) value;
            if (pos == last) {
                // The String(byte[], int) constructor sets each char's high byte to 0, so each
                // byte becomes a char in the range 0–255.
                return new String(bytes, 0);
            }
            pos++;
            value = data[index++] + value + 3;
        }
    }

    private static final byte[] data = new byte[] {126, 96, -19, -79, -7, -14, 16, -17, 6, 0, -8, -67, 67, -9, -15, 14, -1, -19, -2, 14, -16, -9, -1, -57, 49, 6, -6, -7, 6, 3};
}
