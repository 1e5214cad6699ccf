package unnamed;

import android.content.Context;
import android.os.Debug;

/**
 * The application's run-time environment.
 */
public final class AppEnvironment {
    public static final BuildPropertyChecker buildChecker = BuildPropertyChecker.getInstance();
    public final Context context;

    public AppEnvironment(Context context) {
        this.context = context;
    }

    public static boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected();
    }
}
