package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads whether apps from unknown sources may be installed.
 */
public final class SecureSettingsReader {
    private final Context context;

    public SecureSettingsReader(Context context) {
        this.context = context;
    }

    public boolean isSettingEnabled() {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    }
}
