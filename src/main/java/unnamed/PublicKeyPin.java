/*
 * Parses a pin written as algorithm/Base64-digest into a trimmed algorithm name and the decoded
 * digest bytes. It asks DigestFactory for the algorithm first, so an unsupported name fails
 * construction. toString rebuilds the same form with the digest encoded again.
 */
package unnamed;

import app.crash.NativeBridge;

import java.security.NoSuchAlgorithmException;

/**
 * SSL public key pin
 */
public final class PublicKeyPin {
    final String algorithm;
    final byte[] digest;

    public PublicKeyPin(String pin) throws NoSuchAlgorithmException {
        // Splits at the first slash only, keeping any '/' that a Base64 digest contains, e.g.
        // "a/b/c" gives algorithm "a" and digest text "b/c".
        int sep = pin.indexOf('/');
        if (sep < 0) {
            // A pin with no slash throws IllegalArgumentException, with the pin between a decoded
            // prefix and a looked-up suffix.
            int param = data[12] - 1;
            throw new IllegalArgumentException(decodeString(param, param, param).intern()
                    + pin + NativeBridge.lookupString(4721));
        } else {
            String algorithmStr = pin.substring(0, sep);
            String digestHex = pin.substring(sep + 1);

            // Only the algorithm part is trimmed; the digest text goes to the decoder unchanged.
            if (algorithmStr != null && algorithmStr.length() > 0) {
                algorithmStr = algorithmStr.trim();
            }

            // The returned digest is dropped; the call only lets an unknown algorithm stop
            // construction before any field is set.
            DigestFactory.getDigest(algorithmStr);

            this.algorithm = algorithmStr;
            this.digest = Base64Util.decode(digestHex);
        }
    }

    /**
     * Produces 77+4·v2 chars from a value starting at 77−3·key; each next value subtracts the
     * table byte read from index 4−4·len onward and adds 2.
     */
    private static String decodeString(int key, int len, int v2) {
        int value = 77 - key * 3;
        int index = 4 - len * 4;
        int length = 77 + v2 * 4;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int pos = 0;
        if (data == null) {
            index++;
            value = -value + last + 2;
        }

        while (true) {
            bytes[pos] = (byte) value;
            if (pos == last) {
                return new String(bytes, 0);
            }
            pos++;
            value = -data[index++] + value + 2;
        }
    }

    @Override
    public final String toString() {
        // The output carries the trimmed algorithm name, so it can differ from the pin text it was
        // built from.
        StringBuilder sb = new StringBuilder();
        sb.append(this.algorithm)
                .append('/')
                .append(Base64Util.encodeToString(this.digest));

        return sb.toString();
    }

    private static final byte[] data = new byte[] {115, 91, 69, -74, -26, -8, 2, 12, -3, 9, 73, -66, 1, -5, 5, -2, 6, -9, 17, -11, 84, -13, 17, -64, -1, -13, -1, 20, 2, -7, 80, -63, -9, 7, -6, -1, 11, -9, 14, -3, 79, -63, -11, 12, 70, -64, 3, -16, 16, 49, 4, 22, -67, -7, 13, -10, 13, 1, 3, 70, -84, 23, -9, -7, 18, 71, -68, -7, -1, 84, -63, -15, 13, -12, 10, 10, -7, -4, 60, 28};
}
