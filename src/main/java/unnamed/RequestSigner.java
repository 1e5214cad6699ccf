/*
 * Builds the form fields of a signed request and checks a signed reply. buildParams cuts the key
 * material in half into an encryption part and a MAC part, and passes the caller's key through
 * encryptWithIv with them. It then encrypts the body and stores five Base64 fields under decoded
 * names. verifyAndDecrypt reads a reply as a URI query, decrypts one field with the same halves,
 * and returns the result only if its MAC under the signing key equals a second field. Both methods
 * need the same keys array for the halves to line up.
 */
package unnamed;

import android.net.Uri;

import app.crash.NativeBridge;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

final class RequestSigner {
    public static HashMap<String, List<String>> buildParams(byte[] encryptionKey, byte[] keys,
                                                            byte[] conversationId, byte[] body)
            throws InvalidKeyException, NoSuchAlgorithmException, CryptoException {

        // Integer division sets the cut point, e.g. 33 bytes are cut at index 16.
        byte[] encKey = RequestManager.slice(
                keys, 0, keys.length/2);

        byte[] macKey = RequestManager.slice(
                keys, keys.length/2, keys.length);

        byte[] iv = ServiceLocator.cryptoHelper()
                .encryptWithIv(encryptionKey, encKey, macKey);

        byte[] bodyEncrypted;

        // A null body throws IllegalArgumentException with a decoded message before any hashing.
        if (body != null) {
            bodyEncrypted = ServiceLocator.cryptoHelper().encryptWithPublicKey(body, keys);
        } else {
            throw new IllegalArgumentException(decodeString(0, 79, 31));
        }

        byte[] bodyHash = MacUtils.digest(body);

        // getBytes uses the platform's default charset.
        byte[] protocol = NativeBridge.lookupString(4638).getBytes();
        // The conversation id is MACed with the caller's encryption key, not with the MAC half of
        // keys.
        byte[] signature = MacUtils.computeMac(conversationId, encryptionKey);

        HashMap<String, List<String>> formParams = new HashMap<>();
        // The same decoder arguments give the same interned name, so (14,0,112) and (6,0,27) match
        // the fields that verifyAndDecrypt reads back.
        RequestManager.addValue(formParams, decodeString(14, 0, 0), Base64Util.encodeToString(bodyEncrypted));
        RequestManager.addValue(formParams, decodeString(14, 0, 112), Base64Util.encodeToString(iv));
        RequestManager.addValue(formParams, decodeString(3, 0, 25), Base64Util.encodeToString(bodyHash));
        RequestManager.addValue(formParams, decodeString(6, 0, 29), Base64Util.encodeToString(protocol));
        RequestManager.addValue(formParams, decodeString(6, 0, 27), Base64Util.encodeToString(signature));

        return formParams;
    }

    /**
     * Produces len+3 chars from a value starting at 83−key; each next value subtracts the table
     * byte at v2+4 onward and then 1 more. The result is interned.
     */
    private static String decodeString(int key, int len, int v2) {
        byte[] data = RequestSigner.data;
        int length = len + 3;
        int value = 83 - key;
        int index = v2 + 4;
        byte[] bytes = new byte[length];
        int pos = 0;
        if (data == null) {
            value = -index + value - 1;
            index++;
        }

        while (true) {
            bytes[pos++] = (byte) value;
            if (pos == length) {
                return new String(bytes, 0).intern();
            }
            value = -data[index++] + value - 1;
        }
    }

    public static byte[] generateNonce() {
        // Returns 32 random bytes from the shared crypto helper.
        return ServiceLocator.cryptoHelper().randomBytes(32);
    }

    public static byte[] verifyAndDecrypt(StringBuilder s, byte[] keys, byte[] signingKey) throws InvalidKeyException, NoSuchAlgorithmException, RequestException {
        // insert changes the caller's StringBuilder in place by prefixing a looked-up string
        // before parsing.
        Uri uri = Uri.parse(s.insert(0, NativeBridge.lookupString(4639)).toString());
        byte[] payload = Base64Util.decode(uri
                .getQueryParameter(decodeString(14, 0, 112)));

        byte[] encKey = RequestManager.slice(
                keys, 0, keys.length/2);

        byte[] macKey = RequestManager.slice(
                keys, keys.length/2, keys.length);

        byte[] decrypted = ServiceLocator.cryptoHelper()
                .decryptWithIv(payload, encKey, macKey);

        byte[] signatureBytes = Base64Util.decode(uri
                .getQueryParameter(decodeString(6, 0, 27)));

        // The MAC is computed over the decrypted bytes with signingKey and must equal the
        // Base64-decoded signature field.
        byte[] calculateSignature = MacUtils.computeMac(signingKey, decrypted);

        if (!Arrays.equals(calculateSignature, signatureBytes)) {
            // Any mismatch throws RequestException with code 0, and the decrypted bytes are not
            // returned.
            throw new RequestException(0, decodeString(11, 21, 2));
        }

        return decrypted;
    }

    private static final byte[] data = new byte[] {9, -89, -103, -86, -9, 1, -6, 11, -3, 34, -87, 16, -14, 8, 2, -4, 5, 1, -20, 10, -7, 0, 77, -71, 4, -9, -4, 6, 0, 4, 2, 11, -3, -4, -7, -19, -14, -5, 16, -14, 81, -81, -6, 18, -11, 2, 5, 66, -76, 5, -21, 88, -74, -11, 82, -79, -8, 8, -1, 61, 13, -36, -31, -12, -1, 75, -78, 7, -16, 11, -8, 10, 67, -84, 13, -16, 35, -38, 18, -11, 2, 5, 23, -27, -21, 80, -44, -34, 1, 8, -6, 6, 70, -81, -6, 18, -11, 2, 5, 23, -27, -21, 54, -32, -19, 13, 46, 1, 10, 8, -71, -4, -10, -2, -2, 69, -9, 8};
}
