/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps): holds the camera, circles and
 * markers that the code puts on the map and calls its listeners. There are no map tiles here; the
 * map view (MapSurface) draws the shapes on a plain background.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap implements Marker.InfoWindowHost {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings(this);
    final List<Circle> circles = new ArrayList<Circle>();
    final List<Marker> markers = new ArrayList<Marker>();
    final int[] padding = new int[4];
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private boolean mMyLocationEnabled;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnMapClickListener mMapClickListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private Marker mInfoWindowMarker;
    private MapSurface mSurface;

    void attach(MapSurface surface) {
        mSurface = surface;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        onShapeChanged();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        onShapeChanged();
        return circle;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        onShapeChanged();
        return marker;
    }

    /** Removes every circle and marker. */
    public void clear() {
        hideInfoWindow(mInfoWindowMarker);
        circles.clear();
        markers.clear();
        onShapeChanged();
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        float width = mSurface != null ? mSurface.getWidth() : 0;
        float height = mSurface != null ? mSurface.getHeight() : 0;
        float cx = padding[0] + (width - padding[0] - padding[2]) / 2f;
        float cy = padding[1] + (height - padding[1] - padding[3]) / 2f;
        return new Projection(mCamera, cx, cy);
    }

    /** Moves the camera and, like the end of an animation, tells the callback afterwards. */
    public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        mCamera = update.position;
        onShapeChanged();
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    void moveCamera(CameraPosition position) {
        mCamera = position;
        onShapeChanged();
    }

    /** A tap on the map view: a marker under it takes it first, else the map. */
    void onTap(Point point) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            if (marker.isVisible() && Math.hypot(p.x - point.x, p.y - point.y) <= MapSurface.TOUCH_SLOP) {
                if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(marker)) {
                    showInfoWindow(marker);
                }
                return;
            }
        }
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(projection.fromScreenLocation(point));
        }
    }

    void onInfoWindowTap() {
        if (mInfoWindowClickListener != null && mInfoWindowMarker != null) {
            mInfoWindowClickListener.onInfoWindowClick(mInfoWindowMarker);
        }
    }

    @Override
    public void showInfoWindow(Marker marker) {
        if (mInfoWindowAdapter == null || mSurface == null) {
            return;
        }
        View view = mInfoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = mInfoWindowAdapter.getInfoContents(marker);
        }
        if (view != null) {
            mInfoWindowMarker = marker;
            mSurface.showInfoWindow(view);
        }
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker != null && marker == mInfoWindowMarker) {
            mInfoWindowMarker = null;
            if (mSurface != null) {
                mSurface.showInfoWindow(null);
            }
        }
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == mInfoWindowMarker;
    }

    Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }

    @Override
    public void onShapeChanged() {
        if (mSurface != null) {
            mSurface.onMapChanged();
        }
    }

    @Override
    public void onShapeRemoved(Object shape) {
        circles.remove(shape);
        markers.remove(shape);
        onShapeChanged();
    }
}
