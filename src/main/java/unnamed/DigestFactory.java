/*
 * Resolves a digest algorithm name into a MessageDigest. A fixed set of recognised names are
 * swapped for substitute names before the lookup. The substitutes are either fetched from
 * NativeBridge or rebuilt from digestCodes by decodeString. Any other name goes straight to
 * MessageDigest.getInstance.
 */
package unnamed;

import app.crash.NativeBridge;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestFactory {

    /**
     * The output length is lengthBase*2+3 bytes and the first byte is 83-valueBase*6. Each later
     * byte adds digestCodes[index]-7 to the previous one. Reading starts at
     * digestCodes[indexBase+5], because index is advanced before the first read.
     */
    private static String decodeString(int indexBase, int lengthBase, int valueBase)
    {
        byte[] arr = digestCodes;

        int index = indexBase + 4;
        int value = 83 - valueBase * 6;
        int size = lengthBase * 2 + 3;
        byte[] arrayOfByte = new byte[size];
        int last = size - 1;
        int pos;
        if (arr == null)
        {
            pos = 0;
            value = value + last - 7;
        }
        else
        {
            pos = 0;
        }
        while (true)
        {
            arrayOfByte[pos] = (byte) value;
            index++;
            if (pos == last)
            {
                return new String(arrayOfByte, 0);
            }
            pos++;
            value = arr[index] + value - 7;
        }

    }

    /**
     * The read range of decodeString follows from its arguments, so changing these bytes changes
     * every name decoded from them.
     */
    private static final byte[] digestCodes = {68, -76, -116, 112, -4, 0, -13, 11, -4, 0, -13, 12, 10, 8, -2, -8};

    /**
     * Known names are replaced by their stored counterparts; any other name is passed on unchanged.
     */
    public static MessageDigest getDigest(String algo) throws NoSuchAlgorithmException {
        // An index of -1 means no recognised name matched, which leaves algo unchanged in the
        // second switch.
        int index = -1;
        // The switch on hashCode only narrows the candidates. The equals check still confirms the
        // name, so a different string with the same hash keeps index -1. A null algo throws
        // NullPointerException here.
        switch (algo.hashCode()) {
            case -903629368:
                if (algo.equals(NativeBridge.lookupString(4737))) {
                    index = 3;
                }
                break;
            case -903629273:
                if (algo.equals(NativeBridge.lookupString(4738))) {
                    index = 4;
                }
                break;
            case -903628221:
                if (algo.equals(NativeBridge.lookupString(4739))) {
                    index = 5;
                }
                break;
            case -903626518:
                if (algo.equals(NativeBridge.lookupString(4740))) {
                    index = 6;
                }
                break;
            case 107899:
                if (algo.equals(NativeBridge.lookupString(4734))) {
                    index = 0;
                }
                break;
            case 107902:
                if (algo.equals(NativeBridge.lookupString(4735))) {
                    index = 1;
                }
                break;
            case 3528965:
                if (algo.equals(NativeBridge.lookupString(4736))) {
                    index = 2;
                }
                break;
            default:
                break;
        }
        // Each index picks the substitute name for the matching input. Indices 0, 3, 5 and 6 come
        // from NativeBridge, while 1, 2 and 4 are decoded locally.
        switch (index) {
            case 0:
                algo = NativeBridge.lookupString(4741);
                break;
            case 1:
                {
                    // start is digestCodes[12]-1 = 9 and lengthBase is digestCodes[5] = 0, which
                    // gives a 3-byte name read from digestCodes[14] onward.
                    int start = digestCodes[12] - 1;
                    byte length = digestCodes[5];
                    algo = decodeString(start, length, length + 1).intern();
                    break;
                }
            case 2:
                {
                    // start is -1 and lengthBase is 1, so the name is 5 bytes long and reading
                    // begins at digestCodes[4].
                    int start = digestCodes[5] - 1;
                    algo = decodeString(start, -start, digestCodes[5]).intern();
                    break;
                }
            case 3:
                algo = NativeBridge.lookupString(4742);
                break;
            case 4:
                // lengthBase is -digestCodes[14] = 2, so the name is 7 bytes long and reading
                // begins at digestCodes[8].
                algo = decodeString(3, -digestCodes[14], digestCodes[5]).intern();
                break;
            case 5:
                algo = NativeBridge.lookupString(4743);
                break;
            case 6:
                algo = NativeBridge.lookupString(4744);
                break;
            default:
                break;
        }

        // An unknown or unsupported final name makes this throw NoSuchAlgorithmException to the
        // caller.
        return MessageDigest.getInstance(algo);
    }
}
