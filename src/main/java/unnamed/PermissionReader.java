package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Reads the permissions the app requests in its manifest.
 */
public final class PermissionReader {
    private PermissionReader() {
    }

    public static Collection<String> getRequestedPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return Arrays.asList(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: no permissions
        }
        return Collections.emptyList();
    }
}
