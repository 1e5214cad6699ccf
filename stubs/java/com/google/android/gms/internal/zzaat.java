// Stand-in for Play services' API client that receives the combined connection outcome
// (com.google.android.gms.internal.zzaat): it records what it is told.
package com.google.android.gms.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class zzaat {
    public int connectedCount;
    public Bundle connectionHint;
    public int failedCount;
    public ConnectionResult failure;
    public int suspendedCount;
    public int suspendCause;

    /** onConnectionFailed */
    public void a(ConnectionResult result) {
        failedCount++;
        failure = result;
    }

    /** onConnected */
    public void a(Bundle hint) {
        connectedCount++;
        connectionHint = hint;
    }

    /** onConnectionSuspended */
    public void a(int cause, boolean unknown) {
        suspendedCount++;
        suspendCause = cause;
    }
}
