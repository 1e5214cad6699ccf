/*
 * Turns a message into text. toString puts the class name and the describe() body between two
 * one-character strings from decodeString. describe() pairs label strings, fetched from
 * NativeBridge by number, with the types list, the default-type flag, the format limits and
 * charset, and the payload's name, data and description. Subclasses can extend describe() and
 * still get the same outer framing.
 */
package unnamed;

import app.crash.NativeBridge;

import java.io.Serializable;
import java.util.Arrays;

public class BaseMessage extends ExtendedRecord implements Serializable {
    private static final byte[] key = new byte[]{68, -49, 23, -40};
    private static int seed = 111;

    /**
     * Builds a string of 1 - lengthParam * 4 bytes. The first byte is start * 2 + 91, and each
     * later byte adds key[keyIndex], starting from keyIndex = keyStart * 2 + 4. Every call in this
     * class passes lengthParam 0, so the length is 1 and the method returns before it reads key.
     * new String(bytes, 0) gives each char a zero high byte.
     */
    private static String decodeString(int start, int keyStart, int lengthParam) {
        int keyIndex = keyStart * 2 + 4;
        int value = start * 2 + 91;
        byte[] table = key;
        int length = 1 - lengthParam * 4;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            pos = 0;
            value += last;
            keyIndex++;
        } else {
            pos = 0;
        }

        while (true) {
            bytes[pos] = (byte) value;
            if (pos == last) {
                return new String(bytes, 0);
            }

            pos++;
            value += table[keyIndex];
            keyIndex++;
        }
    }

    /**
     * format and payload must be non-null, or a NullPointerException is thrown. The builder is
     * returned without conversion so callers can append it directly.
     */
    protected CharSequence describe() {
        StringBuilder builder = new StringBuilder();
        builder.append(NativeBridge.lookupString(2188)).append(this.types);
        builder.append(NativeBridge.lookupString(2189)).append(this.hasDefaultType());
        builder.append(NativeBridge.lookupString(2190)).append(this.format.minLength);
        builder.append(NativeBridge.lookupString(2191)).append(this.format.maxLength);
        builder.append(NativeBridge.lookupString(2192)).append(this.format.charset);
        builder.append(NativeBridge.lookupString(2193)).append(this.payload.name);
        builder.append(NativeBridge.lookupString(2194)).append(Arrays.toString(this.payload.data));
        builder.append(NativeBridge.lookupString(2195)).append(this.payload.description);
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getClass().getName());
        builder.append(decodeString(0, 0, 0).intern());
        builder.append(this.describe());
        // seed is 111 and is never changed here, so bit is 1 and the call below is decodeString(1,
        // 0, 0), which yields a one-character closing string.
        int bit = seed & 1;
        builder.append(decodeString(bit, bit - 1, bit - 1).intern());
        return builder.toString();
    }
}
