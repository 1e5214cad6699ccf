package unnamed;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MacUtils {

    /**
     * Builds 10 - 3 * lengthBase bytes starting at 83 - 11 * valueBase. Each next byte adds the
     * next encodedNames entry minus 5, read from index 13 - 9 * indexBase onward. Example:
     * digest's (0, 1, 0) gives seven bytes from encodedNames[13] through [18], the last entry.
     */
    private static String decodeString(int valueBase, int lengthBase, int indexBase) {
        int index = 12 - indexBase * 9;
        int value = 83 - valueBase * 11;
        int size = 10 - lengthBase * 3;
        byte[] arr = encodedNames;
        byte[] arrayOfByte = new byte[size];
        int last = size - 1;

        int pos;
        if (arr == null)
        {
            value = value + last - 5;
            pos = 0;
        }
        else
        {
            pos = 0;
        }
        while (true)
        {
            arrayOfByte[pos] = (byte) value;
            index++;
            int next = pos + 1;
            if (pos == last)
            {
                return new String(arrayOfByte, 0);
            }
            value = arr[index] + value - 5;
            pos = next;
        }

    }

    private static final byte[] encodedNames = {11, 68, -121, 117, 42, -7, 7, -11, 26, -2, -42, 8, 6, -6, -2, -15, 10, 8, 6};
    /**
     * Not final. 209 & 7 is 1, so computeMac decodes (1, 0, 1): ten bytes from encodedNames[4]
     * through [12]. Changing seed changes the MAC algorithm name.
     */
    private static int seed = 209;

    /**
     * Hashes the input data.
     *
     * @param data bytes for digest.
     * @return digest of data.
     * @throws NoSuchAlgorithmException
     */
    public static byte[] digest(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(decodeString(0, 1, 0).intern()).digest(data);
    }

    /**
     * Generates a MAC from the given secret and data.
     *
     * @param secret secret bytes to generate the MAC.
     * @param data   bytes for the MAC.
     * @return MAC of data.
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    public static byte[] computeMac(byte[] secret, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException {
        // The key spec and the Mac must use the same decoded name.
        SecretKeySpec key = new SecretKeySpec(secret, decodeString(seed & 7, (seed & 7) - 1, (seed & 7) - 1 + 1).intern());
        Mac mac = Mac.getInstance(decodeString(seed & 7, (seed & 7) - 1, (seed & 7) - 1 + 1).intern());
        mac.init(key);
        return mac.doFinal(data);
    }
}
