// Stand-in for Play services' com.google.android.gms.common.ConnectionResult: only the members this project calls.
package com.google.android.gms.common;

public final class ConnectionResult {
    /** The successful result. */
    public static final ConnectionResult a = new ConnectionResult(0);

    /** The status code (0 success, 4 sign-in required, ...). */
    public final int c;

    public ConnectionResult(int statusCode) {
        this.c = statusCode;
    }

    /** isSuccess */
    public boolean b() {
        return c == 0;
    }

    @Override
    public String toString() {
        return "ConnectionResult[statusCode=" + c + "]";
    }
}
