/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): the status
 * of a connection to the services.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int mStatusCode;

    public ConnectionResult(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getErrorCode() {
        return mStatusCode;
    }
}
