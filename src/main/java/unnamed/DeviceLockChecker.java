package unnamed;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Whether the device is protected by a PIN, pattern or password.
 */
public final class DeviceLockChecker {
    private DeviceLockChecker() {
    }

    public static boolean isKeyguardSecure(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardSecure();
    }
}
