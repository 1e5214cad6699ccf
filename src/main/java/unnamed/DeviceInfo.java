package unnamed;

import android.content.Context;

/**
 * The context the device identifiers are read from, and the kinds of identifier.
 */
public final class DeviceInfo {
    public final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /** DEFAULT: IMEI, else ANDROID_ID, else Wi-Fi MAC ({@link DeviceIdentifier}); IDTYPE_ANDROID: ANDROID_ID. */
    public enum DeviceIdType {
        DEFAULT,
        IDTYPE_ANDROID;

        public static DeviceIdType fromValue(int value) {
            return values()[value];
        }
    }
}
