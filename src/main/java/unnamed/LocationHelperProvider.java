/*
 * Lazily builds one process-wide LocationHelper and returns the same one on every later call.
 * getHelper checks through RequestManager.isClassAvailable for one class name and then another,
 * both built at run time by decodeString, and uses the matching factory method of
 * AndroidGoogleLocationHelperFactory. If neither class is found or any step throws, it falls back
 * to DefaultLocationHelper. Because getHelper is synchronized, concurrent first calls create only
 * one instance.
 */
package unnamed;

import android.content.Context;

import com.ixlevan.encap.android.client.internal.location.AndroidGoogleLocationHelperFactory;

public final class LocationHelperProvider
{
    private static final byte[] lookupData;
    /**
     * Stays null until the first getHelper call and is never reset, so the Context from that first
     * call is the only one used to build the helper.
     */
    private static LocationHelper instance = null;
    
    public static synchronized LocationHelper getHelper(final Context context) {
        if (LocationHelperProvider.instance == null) {
            try {
                // The second check passes the same two table entries with their roles swapped, so
                // the two checks build different names from the one table.
                if (RequestManager.isClassAvailable(decodeString(LocationHelperProvider.lookupData[19], LocationHelperProvider.lookupData[20], LocationHelperProvider.lookupData[19]).intern())) {
                    LocationHelperProvider.instance = AndroidGoogleLocationHelperFactory.createGooglePlayServicesClientLocationHelper(context);
                }
                else if (RequestManager.isClassAvailable(decodeString(LocationHelperProvider.lookupData[20], LocationHelperProvider.lookupData[19], LocationHelperProvider.lookupData[19]).intern())) {
                    LocationHelperProvider.instance = AndroidGoogleLocationHelperFactory.createGoogleApiClientLocationHelper(context);
                }
                else {
                    LocationHelperProvider.instance = new DefaultLocationHelper(context);
                }
            }
            catch (Exception ex) {
                // Any exception, including one thrown by a factory, still leaves a usable helper
                // rather than a null instance.
                LocationHelperProvider.instance = new DefaultLocationHelper(context);
            }
        }
        return LocationHelperProvider.instance;
    }
    
    static {
        lookupData = new byte[] { 21, -83, 101, 74, 18, 4, -57, 63, 14, 6, -2, 11, -1, -49, 57, 19, -4, 20, 3, 0, 1, -48, 63, 12, 12, -63, 59, 18, 4, 6, 8, 5, -58, 57, 21, -1, -53, 31, 46, 6, -2, 11, -1, -30, 53, -1, -32, 47, 3, 2, 15, 12, 18, 4, -57, 63, 14, 6, -2, 11, -1, -49, 57, 19, -4, 20, 3, 0, 1, -48, 63, 12, 12, -63, 59, 18, 4, 6, 8, 5, -58, 31, 46, 6, -2, 11, -1, -15, 34, -5, 30, -32, 24, 19, 10, -7, 0, 8, 20, -42, 47, 3, 2, 15, 12 };
    }
    
    // Builds an obfuscated string from the lookup table.
    private static String decodeString(int lengthKey, int offsetKey, int seedKey) {
        // offsetKey picks a start at a multiple of 48 plus 4. lengthKey shortens the output by 5
        // per unit from 54, and seedKey lowers the first byte by 4 per unit from 99. Each later
        // byte adds the next table byte minus 6 to the previous one.
        int index = offsetKey * 48 + 4;
        final byte[] data = LocationHelperProvider.lookupData;
        final int length = 54 - lengthKey * 5;
        int value = 99 - seedKey * 4;
        final byte[] out = new byte[length];
        final int last = length - 1;
        int pos;
        if (data == null) {
            pos = 0;
            value = value + last - 6;
            index++;
        }
        else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte)value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value = data[index] + value - 6;
            index++;
        }
    }
}
