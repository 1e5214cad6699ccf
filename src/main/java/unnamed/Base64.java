package unnamed;

import app.crash.NativeBridge;

import java.io.ByteArrayOutputStream;

public final class Base64
{
    private static final Base64Variant coder;
    
    public static String encodeToString(final byte[] array) {
        return StringCodec.fromBytes(encodeRange(array, array.length));
    }
    
    public static byte[] decode(final String s) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Base64.coder.decode(s, out);
        }
        catch (Exception ex) {
            throw new DecodeException(new StringBuilder(NativeBridge.lookupString(5833)).append(ex.getMessage()).toString(), ex);
        }
        return out.toByteArray();
    }
    
    private static byte[] encodeRange(final byte[] input, final int length) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Base64.coder.encode(input, length, out);
        }
        catch (Exception ex) {
            throw new EncodeException(new StringBuilder(NativeBridge.lookupString(5834)).append(ex.getMessage()).toString(), ex);
        }
        return out.toByteArray();
    }
    
    public static byte[] encode(final byte[] array) {
        return encodeRange(array, array.length);
    }
    
    static {
        coder = new Base64Variant();
    }
}
