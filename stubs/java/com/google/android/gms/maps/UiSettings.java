/*
 * Stand-in for Google Maps' UiSettings (com.google.android.gms.maps): which controls and gestures
 * the map offers.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private final GoogleMap mMap;
    private boolean mZoomControlsEnabled = true;
    private boolean mMyLocationButtonEnabled = true;
    private boolean mGesturesEnabled = true;

    UiSettings(GoogleMap map) {
        mMap = map;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
        mMap.onShapeChanged();
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
        mMap.onShapeChanged();
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mGesturesEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return mZoomControlsEnabled;
    }

    public boolean isScrollGesturesEnabled() {
        return mGesturesEnabled;
    }
}
