package unnamed;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * System build properties that tell a debuggable, insecure or emulated build. The values are read once.
 */
public final class BuildPropertyChecker {
    private static final BuildPropertyChecker INSTANCE = new BuildPropertyChecker();

    public final String firstKey = "ro.debuggable";
    public final String secondKey = "ro.hardware";
    public final String thirdKey = "ro.secure";
    public final String fourthKey = "ro.kernel.qemu";
    public final String firstExpected = "1";
    public final String secondExpected = "goldfish";
    public final String thirdExpected = "0";
    public final Map<String, String> properties = new HashMap<String, String>();

    private BuildPropertyChecker() {
        for (String key : new String[] {firstKey, secondKey, thirdKey, fourthKey}) {
            properties.put(key, readProperty(key));
        }
    }

    public static BuildPropertyChecker getInstance() {
        return INSTANCE;
    }

    /** True when the build fingerprint names a generic (emulator) image. */
    public boolean isFlagged() {
        return Build.FINGERPRINT != null && Build.FINGERPRINT.startsWith("generic");
    }

    /** True when the system runs on the emulator kernel. */
    public boolean matchesBuildProperty() {
        return firstExpected.equals(properties.get(fourthKey));
    }

    private static String readProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
