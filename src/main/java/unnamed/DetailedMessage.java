/*
 * Formats a message as text: the class name, an opening character, then NativeBridge labels paired
 * with the default-type flag, the format's min and max length, the charset and the types list,
 * with separator strings between them, then a closing character.
 */
package unnamed;

import app.crash.NativeBridge;

import java.io.Serializable;

public final class DetailedMessage extends ExtendedRecord implements Serializable {
    private static final byte[] key = new byte[]{92, 2, 124, -84};
    private static int seed = 86;

    /**
     * key is non-null, so the single byte is index * 2 + 91. Indexes 0 and 1 give the opening and
     * closing characters.
     */
    private static String decodeString(int index) {
        byte[] table = key;
        index = index * 2 + 91;
        byte[] bytes = new byte[]{(byte)(table == null ? index + 3 : index)};
        return new String(bytes, 0);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getClass().getName());
        builder.append(decodeString(0).intern());
        // format must be non-null, or the appends below throw a NullPointerException.
        builder.append(NativeBridge.lookupString(2045)).append(this.hasDefaultType());
        builder.append(NativeBridge.lookupString(2046));
        builder.append(NativeBridge.lookupString(2047)).append(this.format.minLength);
        builder.append(NativeBridge.lookupString(2048));
        builder.append(NativeBridge.lookupString(2049)).append(this.format.maxLength);
        builder.append(NativeBridge.lookupString(2050));
        builder.append(NativeBridge.lookupString(2051)).append(this.format.charset);
        builder.append(NativeBridge.lookupString(2052));
        builder.append(NativeBridge.lookupString(2053)).append(this.types);
        builder.append(decodeString(1).intern());
        return builder.toString();
    }
}
