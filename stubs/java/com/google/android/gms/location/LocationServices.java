/*
 * Stand-in for Google Play services' LocationServices (com.google.android.gms.location): the fused
 * provider reads the platform's LocationManager of the client's context.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.WeakHashMap;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        private final Map<Context, PlatformLocation> mSources = new WeakHashMap<Context, PlatformLocation>();

        private synchronized PlatformLocation source(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            PlatformLocation source = mSources.get(client.getContext());
            if (source == null) {
                source = new PlatformLocation(client.getContext());
                mSources.put(client.getContext(), source);
            }
            return source;
        }

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            return source(client).getLastLocation();
        }

        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            source(client).requestLocationUpdates(request, listener, null);
        }

        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener,
                Looper looper) {
            source(client).requestLocationUpdates(request, listener, looper);
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            source(client).removeLocationUpdates(listener);
        }
    };

    private LocationServices() {
    }
}
