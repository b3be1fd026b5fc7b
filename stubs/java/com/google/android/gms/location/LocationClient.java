/*
 * Stand-in for Google Play services' older LocationClient (com.google.android.gms.location): reads
 * the platform's LocationManager. Like the real client it reports the connection later, on the
 * main thread.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient implements GooglePlayServicesClient {
    private final PlatformLocation mLocation;
    private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mConnecting;
    private boolean mConnected;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        mLocation = new PlatformLocation(context);
        mCallbacks = callbacks;
    }

    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return;
                }
                mConnecting = false;
                mConnected = true;
                mCallbacks.onConnected(null);
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void disconnect() {
        mLocation.removeAll();
        mConnecting = false;
        mConnected = false;
    }

    public Location getLastLocation() {
        checkConnected();
        return mLocation.getLastLocation();
    }

    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        requestLocationUpdates(request, listener, null);
    }

    public void requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) {
        checkConnected();
        mLocation.requestLocationUpdates(request, listener, looper);
    }

    public void removeLocationUpdates(LocationListener listener) {
        mLocation.removeLocationUpdates(listener);
    }

    private void checkConnected() {
        if (!mConnected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }
}
