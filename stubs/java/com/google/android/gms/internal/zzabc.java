// Stand-in for Play services' connection-manager contract (com.google.android.gms.internal.zzabc) and its callbacks.
package com.google.android.gms.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public interface zzabc {
    /** enqueue/execute an API call */
    <A extends Api.zzb, T extends zzaad.zza<? extends Result, A>> T a(T call);

    /** connect */
    void a();

    /** dump */
    void a(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    /** disconnect */
    void b();

    /** isConnected */
    boolean c();

    /** maybeSignOut */
    void d();

    /** Connection callbacks. */
    interface zza {
        /** connected, with the connection hint */
        void a(Bundle connectionHint);

        /** suspended */
        void a(int cause, boolean unknown);

        /** failed */
        void a(ConnectionResult result);
    }
}
