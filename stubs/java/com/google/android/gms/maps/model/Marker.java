/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): a marker drawn on a map.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    /** Shows and hides a marker's info window. */
    public interface InfoWindowHost extends Circle.Owner {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final InfoWindowHost mOwner;
    private final LatLng mPosition;
    private final float mAnchorU;
    private final float mAnchorV;
    private final boolean mVisible;
    private final BitmapDescriptor mIcon;

    public Marker(InfoWindowHost owner, MarkerOptions options) {
        mOwner = owner;
        mPosition = options.position;
        mAnchorU = options.anchorU;
        mAnchorV = options.anchorV;
        mVisible = options.visible;
        mIcon = options.icon;
    }

    public void remove() {
        mOwner.hideInfoWindow(this);
        mOwner.onShapeRemoved(this);
    }

    public void showInfoWindow() {
        mOwner.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        mOwner.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return mOwner.isInfoWindowShown(this);
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
