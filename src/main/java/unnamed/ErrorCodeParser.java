/*
 * Turns a JSON error reply into an ErrorCodeException. parseError reads an integer field, and only
 * when it is -1 does it build the exception from two string fields through AuthErrorCode.create.
 * If an optional nested object is present, StatusParser parses it, and for an
 * AuthenticationFailedException its code is copied into attempts. Field names are built at run
 * time by decodeString from the static byte table. Every failure, checked or not, is passed on as
 * is through rethrow.
 */
package unnamed;

import com.ixlevan.encap.android.client.api.exception.AuthenticationFailedException;
import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;

import app.crash.NativeBridge;

import org.json.JSONObject;

public final class ErrorCodeParser
{
    private static final byte[] lookupData;
    private StatusParser statusParser;
    
    public ErrorCodeParser(final StatusParser statusParser) {
        super();
        this.statusParser = statusParser;
    }
    
    public static ErrorCodeException parseError(final JSONObject jsonObject) {
        try {
            // Any value other than -1 ends in an UnsupportedOperationException, which the catch
            // below passes on.
            switch (jsonObject.getInt(decodeString(-ErrorCodeParser.lookupData[7], ErrorCodeParser.lookupData[23], ErrorCodeParser.lookupData[23] - 2).intern())) {
                case -1: {
                    final String errorMessage = jsonObject.getString(decodeString(ErrorCodeParser.lookupData[33], ErrorCodeParser.lookupData[31], ErrorCodeParser.lookupData[22]).intern());
                    final ErrorCodeException serverError = AuthErrorCode.create(jsonObject.getString(decodeString(ErrorCodeParser.lookupData[31], ErrorCodeParser.lookupData[30], ErrorCodeParser.lookupData[31]).intern()), errorMessage);
                    // The same key is built twice, for has and then for getJSONObject, with
                    // identical arguments, so both calls name the same field.
                    if (jsonObject.has(decodeString(ErrorCodeParser.lookupData[16] + 1, -ErrorCodeParser.lookupData[7], ErrorCodeParser.lookupData[8]).intern())) {
                        final StatusInfo statusInfo = StatusParser.parse(jsonObject.getJSONObject(decodeString(ErrorCodeParser.lookupData[16] + 1, -ErrorCodeParser.lookupData[7], ErrorCodeParser.lookupData[8]).intern()));
                        // statusInfo.code is never null here, because StatusParser.parse always
                        // boxes a plain int.
                        if (serverError instanceof AuthenticationFailedException) {
                            ((AuthenticationFailedException)serverError).attempts = statusInfo.code;
                        }
                    }
                    return serverError;
                }
                default: {
                    throw new UnsupportedOperationException(NativeBridge.lookupString(5807));
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    static {
        lookupData = new byte[] { 86, -69, 48, 54, -7, 20, 8, -3, 14, 4, -8, 19, -40, 39, 20, -10, 21, -3, 13, 10, -5, 12, 5, 18, -5, 7, -9, 4, 11, 12, 1, 0, 4, 17, -34, 39, 20, -10, 21, -3, 13, 10, -5, 12, 5 };
    }
    
    // Builds an obfuscated string from the lookup table.
    private static String decodeString(int offsetKey, int seedKey, int lengthKey) {
        // offsetKey sets the start index, seedKey the first byte and lengthKey the output length.
        // Each later byte is the previous one plus the next table byte minus 6. new String(bytes,
        // 0) uses each byte as the low 8 bits of a char whose high byte is 0.
        int index = 25 - offsetKey;
        final byte[] data = ErrorCodeParser.lookupData;
        int value = 117 - seedKey;
        final int length = 20 - lengthKey;
        final byte[] out = new byte[length];
        int pos;
        if (data == null) {
            value = length + index - 6;
            pos = 0;
        }
        else {
            pos = 0;
        }
        while (true) {
            index++;
            int next = pos + 1;
            out[pos] = (byte)value;
            if (next == length) {
                return new String(out, 0);
            }
            value = data[index] + value - 6;
            pos = next;
        }
    }
    
    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T)thrown;
    }
}
