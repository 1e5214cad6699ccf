package no.encap.securitytoken;

import android.app.Application;

/** The application's own Application class; app.crash.TokenApplication extends it for the manifest. */
public class MainApplication extends Application {
}
