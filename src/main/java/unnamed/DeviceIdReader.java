/*
 * Reads one value from Android's secure settings, using a 10-byte setting name that readAndroidId
 * rebuilds from settingsKey on each call.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public final class DeviceIdReader {

    private static final byte[] settingsKey = new byte[]{0x53, 0x47, 0x34, (byte) 0xef, (byte) 0xf5, 0x0C, (byte) 0xf4, 0x05, 0x08, 0x07, 0x07, (byte) 0xf8, 0x07};

    public static String readAndroidId(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        byte[] key = settingsKey;
        byte[] data = new byte[10];
        int k;
        int l;
        int sum;
        if (key == null) {
            k = 3;
            l = 0;
            sum = -97 + 10 + 2;
        } else {
            k = 3;
            sum = 97;
            l = 0;
        }
        // The first byte is 97, and each later byte is the previous one minus key[k] plus 2, with
        // k running from 4 to 12. The loop returns once all 10 bytes are written.
        while (true) {
            k++;
            int next = l + 1;
            data[l] = (byte) sum;
            if (next == data.length) {
                // Settings.Secure.getString returns null when the setting is absent, so callers
                // can receive null here.
                return Settings.Secure.getString(contentResolver, new String(data, 0).intern());
            }
            byte delta = key[k];
            l = next;
            sum = -delta + sum + 2;
        }
    }
}
