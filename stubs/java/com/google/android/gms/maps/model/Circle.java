/*
 * Stand-in for Google Maps' Circle (com.google.android.gms.maps.model): a circle drawn on a map.
 */
package com.google.android.gms.maps.model;

public final class Circle {
    /** Told when a circle or marker changes, so the map redraws. */
    public interface Owner {
        void onShapeChanged();

        void onShapeRemoved(Object shape);
    }

    private final Owner mOwner;
    private final LatLng mCenter;
    private final float mStrokeWidth;
    private final int mStrokeColor;
    private double mRadius;
    private int mFillColor;

    public Circle(Owner owner, CircleOptions options) {
        mOwner = owner;
        mCenter = options.center;
        mRadius = options.radius;
        mStrokeWidth = options.strokeWidth;
        mStrokeColor = options.strokeColor;
        mFillColor = options.fillColor;
    }

    public void remove() {
        mOwner.onShapeRemoved(this);
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public void setRadius(double radius) {
        mRadius = radius;
        mOwner.onShapeChanged();
    }

    public double getRadius() {
        return mRadius;
    }

    public void setFillColor(int color) {
        mFillColor = color;
        mOwner.onShapeChanged();
    }

    public int getFillColor() {
        return mFillColor;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }
}
