/*
 * Picks one identifier string for the device: the telephony device ID when it passes a sanity
 * check, otherwise the Android ID from DeviceIdReader, otherwise the Wi-Fi MAC address, and throws
 * when none qualifies. The private decodeString rebuilds string arguments at runtime from the
 * encodedBytes table. getDeviceIdentifier calls it for system service names, for a rejected
 * Android ID value and for pieces of the failure message. seedOffset and encodedBytes are private
 * static state that both methods only read.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import app.crash.NativeBridge;

public final class DeviceIdentifier {
    private static int seedOffset = 48;
    private static final byte[] encodedBytes = {
            124, 97, -69, -2, -12, 45, 20, 2, -34, 35, 0, 14, -13, 14, 0, -54, -14, -3, 3, -12,
            33, 45, -10, 14, -3, -6, -5, -27, 27, -39, -8, 7, -1, -9, 25, -13, 1, 10, -7, -69,
            84, -5, -79, 71, -2, 15, -84, 82, -13, 7, -3, -8, 1, 10, -7, -69, 41, -5, -36, 70,
            12, -3, -2, -77, 0, 36, 33, 17, -13, -6, 2, -28, 27, -39, -2, 0, -3, 48, -47, 1,
            46, -46, 2, -6, 51, -48, -1, 5, 42
    };

    /**
     * Builds key3 + 4 bytes as a running sum: the first byte is key2 + 44, and each later byte
     * adds table[opcode], with opcode starting at 74 - key1 and moving forward. That reads key3 +
     * 3 table entries, so callers must pick keys that keep opcode inside encodedBytes. The
     * String(byte[], int) constructor widens each byte to a char with high byte 0, and the result
     * is interned.
     */
    private static String decodeString(int key1, int key2, int key3) {
        byte[] table = encodedBytes;
        byte[] bytes = new byte[key3 + 4];
        int i = 0;
        int k = key2 + 44;
        int opcode = 74 - key1;
        if (table == null) {
            k = opcode + k;
            opcode++;
        }

        for (;; k += table[opcode++]) {
            bytes[i] = (byte) k;
            if (++i == bytes.length) {
                break;
            }
        }

        return new String(bytes, 0).intern();
    }

    public static String getDeviceIdentifier(Context context) {
        String androidId = DeviceIdReader.readAndroidId(context);
        String telephone;
        String wifi;
        
        TelephonyManager tm = (TelephonyManager) context.getSystemService(decodeString(seedOffset - 4, 68, encodedBytes[36]));
        try {
            // getDeviceId throws SecurityException without the phone-state permission; turning
            // that into null sends control to the fallbacks below.
            telephone = tm.getDeviceId();
        } catch (SecurityException e) {
            telephone = null;
        }
        if (telephone != null) {
            // Swaps one NativeBridge-provided substring for another, then caps the ID at 14
            // characters, so a 15-character ID keeps only its first 14.
            telephone = telephone.replace(NativeBridge.lookupString(4994), NativeBridge.lookupString(4995));
            if (telephone.length() > 14) 
                telephone = telephone.substring(0, 14);
        }

        Context appContext = context.getApplicationContext();
        WifiManager wm = (WifiManager) appContext.getSystemService(decodeString(seedOffset | 0xa, 75, encodedBytes[10]));
        WifiInfo wi = wm.getConnectionInfo();
        // wifi may be null and is consulted only when the telephony ID is rejected.
        wifi = wi.getMacAddress();


        boolean telephoneValid = true;
        // Counts '0' characters anywhere in the ID, not only consecutive ones; 14 or more marks it
        // invalid, so the 14-char "00000000000000" fails, and a null ID fails too.
        int zeroCount = 0;
        if (telephone != null) {
            char[] chars = telephone.toCharArray();
            for (int ii=0; ii<telephone.length(); ii++) {
                char c = chars[ii];
                if ('0' == c)
                    zeroCount++;
            }
            if (zeroCount >= 14)
                telephoneValid = false;
        } else
            telephoneValid = false;

        if (!telephoneValid) {
            // The Android ID is accepted when non-null and not equal to one decoded constant.
            boolean androidValid = androidId != null  &&  !decodeString(encodedBytes[10], -encodedBytes[12], encodedBytes[60]).equals(androidId);
            if (androidValid)
                return androidId;

            boolean wifiValid = true;
            // A MAC is rejected when null, when it has 6 or more '0' characters, or when it has 6
            // or more uppercase 'F' characters; "00:00:00:00:00:00" has 12 zeros and fails, while
            // lowercase 'f' is not counted.
            if (wifi != null) {
                zeroCount = 0;
                for (int ii=0; ii<wifi.length(); ii++) {
                    char c = wifi.charAt(ii);
                    if ('0' == c)
                        zeroCount++;
                }
                if (zeroCount < 6) {
                    int fCount = 0;
                    for (int ii=0; ii<wifi.length(); ii++) {
                        char c = wifi.charAt(ii);
                        if ('F' == c)
                            fCount++;
                    }
                    if (fCount >= 6)
                        wifiValid = false;
                } else
                    wifiValid = false;
            } else
                wifiValid = false;
            if (wifiValid)
                return wifi;

            // The message joins decoded labels with the raw telephony value, Android ID and MAC,
            // any of which may print as "null".
            throw new RuntimeException(decodeString(encodedBytes[56] - 1, encodedBytes[56], encodedBytes[56] - 4) +
                    telephone + decodeString(seedOffset | 7, encodedBytes[10], -encodedBytes[30]) + androidId +
                    decodeString(encodedBytes[59], encodedBytes[10], -encodedBytes[33]) + wifi);
        }

        // Reached only when the telephony ID passed, so the Android ID and MAC are not used.
        return telephone;
    }
}
