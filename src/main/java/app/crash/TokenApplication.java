/*
 * Application subclass that runs SecurityInit.initialize once at class load, then calls attach
 * before the parent's onCreate and detach before the parent's onTerminate.
 */
package app.crash;

import android.app.Activity;

import no.encap.securitytoken.MainApplication;

public class TokenApplication extends MainApplication {
    static {
        SecurityInit.initialize();
    }

    @Deprecated
    public static void prepareActivity(Activity activity) {
    }

    @Override
    public void onCreate() {
        SecurityInit.attach(this);

        super.onCreate();
    }

    @Override
    public void onTerminate() {
        SecurityInit.detach();

        super.onTerminate();
    }
}
