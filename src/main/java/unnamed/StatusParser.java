/*
 * Reads an optional boolean and an optional int from a JSON object into a StatusInfo, defaulting
 * to true and 0 when a field is absent. The boolean's key comes from NativeBridge.lookupString.
 * The int's key is built by decodeString, with all three arguments taken from the same table entry
 * plus one.
 */
package unnamed;

import app.crash.NativeBridge;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatusParser
{
    private static final byte[] lookupData;
    
    public static StatusInfo parse(final JSONObject jsonObject) throws JSONException {
        boolean statusEnabled = true;
        int statusCode = 0;
        // A field that is present but holds the wrong type raises a JSONException, which parse
        // passes to its caller.
        if (jsonObject.has(NativeBridge.lookupString(5950))) {
            statusEnabled = jsonObject.getBoolean(NativeBridge.lookupString(5951));
        }
        if (jsonObject.has(decodeString(StatusParser.lookupData[8] + 1, StatusParser.lookupData[8] + 1, StatusParser.lookupData[8] + 1).intern())) {
            statusCode = jsonObject.getInt(decodeString(StatusParser.lookupData[8] + 1, StatusParser.lookupData[8] + 1, StatusParser.lookupData[8] + 1).intern());
        }
        return new StatusInfo(statusEnabled, Integer.valueOf(statusCode));
    }
    
    static {
        lookupData = new byte[] { 116, -99, -83, -90, -19, 2, -18, 2, -1, -11, -1, -13, -44, 45, -6, -21, 2, -3, -2, -7 };
    }
    
    // Builds an obfuscated string from the lookup table.
    private static String decodeString(int seedKey, int offsetKey, int lengthKey) {
        final byte[] data = StatusParser.lookupData;
        // value starts at 114 plus 4 per seedKey, length at 17 minus 2 per lengthKey, and index at
        // 3 minus 2 per offsetKey. index is advanced before each read, and each later byte adds
        // that table byte plus 6 to the previous one.
        int value = 114 + seedKey * 4;
        final int length = 17 - lengthKey * 2;
        int index = 3 - offsetKey * 2;
        final byte[] out = new byte[length];
        int pos;
        if (data == null) {
            pos = 0;
            value = index + value + 6;
        }
        else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte)value;
            if (++pos == length) {
                return new String(out, 0);
            }
            index++;
            value = data[index] + value + 6;
        }
    }
}
