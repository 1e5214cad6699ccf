/*
 * Static Base64 helpers over one shared coder created in the static block. Each call builds a
 * fresh ByteArrayOutputStream. Any exception from the coder is turned into an unchecked
 * EncodeException or DecodeException, whose message is a looked-up prefix followed by the original
 * message.
 */
package unnamed;

import app.crash.NativeBridge;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class Base64Util
{
    private static final Base64CoderImpl coder;
    
    public static String encodeToString(final byte[] array) {
        // Encodes the whole array and reads the resulting bytes as US-ASCII text.
        return new String(encodeRange(array, array.length), StandardCharsets.US_ASCII);
    }
    
    public static byte[] decode(final String s) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Base64Util.coder.decode(s, out);
        }
        catch (Exception ex) {
            throw new DecodeException(new StringBuilder(NativeBridge.lookupString(5833)).append(ex.getMessage()).toString(), ex);
        }
        return out.toByteArray();
    }
    
    private static byte[] encodeRange(final byte[] input, final int length) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Base64Util.coder.encode(input, length, out);
        }
        catch (Exception ex) {
            throw new EncodeException(new StringBuilder(NativeBridge.lookupString(5834)).append(ex.getMessage()).toString(), ex);
        }
        return out.toByteArray();
    }
    
    static {
        coder = new Base64CoderImpl();
    }
}
