/*
 * Stand-in for Google Play services' GooglePlayServicesClient (com.google.android.gms.common): the
 * callbacks of the older clients such as LocationClient.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
