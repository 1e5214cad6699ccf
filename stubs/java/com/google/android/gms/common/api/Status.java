// Stand-in for Play services' com.google.android.gms.common.api.Status: the constructor the project calls and the code.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status implements Result {
    private final int statusCode;
    private final String statusMessage;
    private final PendingIntent pendingIntent;

    public Status(int statusCode, String statusMessage, PendingIntent pendingIntent) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.pendingIntent = pendingIntent;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "Status[statusCode=" + statusCode + ", message=" + statusMessage + ", resolution=" + pendingIntent + "]";
    }
}
