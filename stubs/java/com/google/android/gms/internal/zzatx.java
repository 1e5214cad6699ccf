// Stand-in for Play services' measurement logger (com.google.android.gms.internal.zzatx): error, warn and verbose
// channels written to android.util.Log.
package com.google.android.gms.internal;

import android.util.Log;

public class zzatx {
    private static final String TAG = "FA";

    /** error */
    public final zza a = new zza(Log.ERROR);
    /** warn */
    public final zza c = new zza(Log.WARN);
    /** verbose */
    public final zza g = new zza(Log.VERBOSE);

    /** An app id as it appears in a log line. */
    public static Object a(String appId) {
        return appId;
    }

    /** isLoggable */
    public boolean a(int level) {
        return Log.isLoggable(TAG, level);
    }

    public static final class zza {
        private final int priority;

        zza(int priority) {
            this.priority = priority;
        }

        public void a(String message, Object... args) {
            StringBuilder line = new StringBuilder(String.valueOf(message));
            for (Object arg : args) {
                line.append(' ').append(arg);
            }
            Log.println(priority, TAG, line.toString());
        }
    }
}
