/*
 * Stand-in for Google Maps' Projection (com.google.android.gms.maps): turns points on the earth
 * into pixels on the map view and back (Web Mercator, 256-pixel tiles, north up).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition mCamera;
    private final float mCenterX;
    private final float mCenterY;

    Projection(CameraPosition camera, float centerX, float centerY) {
        mCamera = camera;
        mCenterX = centerX;
        mCenterY = centerY;
    }

    public Point toScreenLocation(LatLng location) {
        double scale = worldSize();
        double dx = (worldX(location.longitude) - worldX(mCamera.target.longitude)) * scale;
        double dy = (worldY(location.latitude) - worldY(mCamera.target.latitude)) * scale;
        return new Point((int) Math.round(mCenterX + dx), (int) Math.round(mCenterY + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = worldSize();
        double x = worldX(mCamera.target.longitude) + (point.x - mCenterX) / scale;
        double y = worldY(mCamera.target.latitude) + (point.y - mCenterY) / scale;
        double lng = x * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, lng);
    }

    /** Pixels that one meter takes at the camera's latitude and zoom. */
    public double pixelsPerMeter() {
        double metersPerPixel = 156543.03392 * Math.cos(Math.toRadians(mCamera.target.latitude)) / Math.pow(2, mCamera.zoom);
        return 1.0 / metersPerPixel;
    }

    private double worldSize() {
        return 256.0 * Math.pow(2, mCamera.zoom);
    }

    private static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
