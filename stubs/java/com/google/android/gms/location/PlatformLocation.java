/*
 * Part of the Google Play services location stand-in (com.google.android.gms.location): the fused
 * provider and LocationClient read the platform's LocationManager through this class.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

final class PlatformLocation {
    private final LocationManager mManager;
    private final Map<LocationListener, android.location.LocationListener> mActive =
            new HashMap<LocationListener, android.location.LocationListener>();

    PlatformLocation(Context context) {
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest fix that any enabled provider holds, or null. */
    Location getLastLocation() {
        Location best = null;
        for (String provider : mManager.getProviders(true)) {
            Location l = mManager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    void requestLocationUpdates(LocationRequest request, final LocationListener listener, Looper looper) {
        removeLocationUpdates(listener);
        final int[] left = {request.getNumUpdates()};
        android.location.LocationListener platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (left[0] <= 0) {
                    return;
                }
                if (--left[0] == 0) {
                    removeLocationUpdates(listener);
                }
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        synchronized (mActive) {
            mActive.put(listener, platformListener);
        }
        mManager.requestLocationUpdates(providerFor(request.getPriority()), request.getInterval(), 0f,
                platformListener, looper != null ? looper : Looper.getMainLooper());
    }

    void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener platformListener;
        synchronized (mActive) {
            platformListener = mActive.remove(listener);
        }
        if (platformListener != null) {
            mManager.removeUpdates(platformListener);
        }
    }

    void removeAll() {
        synchronized (mActive) {
            for (android.location.LocationListener l : mActive.values()) {
                mManager.removeUpdates(l);
            }
            mActive.clear();
        }
    }

    /** High accuracy asks GPS, no power listens passively, the rest ask the network provider. */
    private static String providerFor(int priority) {
        switch (priority) {
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                return LocationManager.GPS_PROVIDER;
            case LocationRequest.PRIORITY_NO_POWER:
                return LocationManager.PASSIVE_PROVIDER;
            default:
                return LocationManager.NETWORK_PROVIDER;
        }
    }
}
