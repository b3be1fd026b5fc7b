/*
 * Part of the Google Maps stand-in (com.google.android.gms.maps): the view of a GoogleMap. It draws
 * a plain background with the map's circles and markers, the info window above its marker and the
 * zoom controls; a tap goes to the map and a drag moves the camera.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

final class MapSurface extends FrameLayout {
    static final int TOUCH_SLOP = 24;

    private final GoogleMap mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout mZoomControls;
    private View mInfoWindow;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        mMap = map;
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xe8, 0xe6, 0xdf));
        mZoomControls = new LinearLayout(context);
        mZoomControls.setOrientation(LinearLayout.VERTICAL);
        mZoomControls.addView(zoomButton(context, "+", 1f));
        mZoomControls.addView(zoomButton(context, "-", -1f));
        addView(mZoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        map.attach(this);
        onMapChanged();
    }

    private Button zoomButton(Context context, String label, final float step) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraPosition c = mMap.getCameraPosition();
                mMap.moveCamera(new CameraPosition(c.target, Math.max(2f, Math.min(21f, c.zoom + step)), c.tilt, c.bearing));
            }
        });
        return button;
    }

    void onMapChanged() {
        mZoomControls.setVisibility(mMap.getUiSettings().isZoomControlsEnabled() ? VISIBLE : GONE);
        positionInfoWindow();
        invalidate();
    }

    void showInfoWindow(View view) {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
        }
        mInfoWindow = view;
        if (view != null) {
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMap.onInfoWindowTap();
                }
            });
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            positionInfoWindow();
        }
    }

    private void positionInfoWindow() {
        Marker marker = mMap.getInfoWindowMarker();
        if (mInfoWindow == null || marker == null) {
            return;
        }
        Point p = mMap.getProjection().toScreenLocation(marker.getPosition());
        mInfoWindow.setX(p.x - mInfoWindow.getWidth() / 2f);
        mInfoWindow.setY(p.y - mInfoWindow.getHeight() - TOUCH_SLOP);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        positionInfoWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = mMap.getProjection();
        double pxPerMeter = projection.pixelsPerMeter();
        for (Circle circle : mMap.circles) {
            Point c = projection.toScreenLocation(circle.getCenter());
            float r = (float) (circle.getRadius() * pxPerMeter);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(circle.getFillColor());
            canvas.drawCircle(c.x, c.y, r, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(circle.getStrokeWidth());
            mPaint.setColor(circle.getStrokeColor());
            canvas.drawCircle(c.x, c.y, r, mPaint);
        }
        for (Marker marker : mMap.markers) {
            if (!marker.isVisible()) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            Drawable icon = null;
            if (marker.getIcon() != null) {
                try {
                    icon = getResources().getDrawable(marker.getIcon().getResourceId());
                } catch (RuntimeException e) {
                    icon = null;
                }
            }
            if (icon != null && icon.getIntrinsicWidth() > 0 && icon.getIntrinsicHeight() > 0) {
                int w = icon.getIntrinsicWidth();
                int h = icon.getIntrinsicHeight();
                int left = Math.round(p.x - marker.getAnchorU() * w);
                int top = Math.round(p.y - marker.getAnchorV() * h);
                icon.setBounds(left, top, left + w, top + h);
                icon.draw(canvas);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.rgb(0xd3, 0x2f, 0x2f));
                canvas.drawCircle(p.x, p.y, TOUCH_SLOP / 2f, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMap.getUiSettings().isScrollGesturesEnabled()
                        && (mDragging || Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > TOUCH_SLOP)) {
                    mDragging = true;
                    Projection projection = mMap.getProjection();
                    Point center = projection.toScreenLocation(mMap.getCameraPosition().target);
                    center.offset(Math.round(mDownX - event.getX()), Math.round(mDownY - event.getY()));
                    CameraPosition c = mMap.getCameraPosition();
                    mMap.moveCamera(new CameraPosition(projection.fromScreenLocation(center), c.zoom, c.tilt, c.bearing));
                    mDownX = event.getX();
                    mDownY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    mMap.onTap(new Point(Math.round(event.getX()), Math.round(event.getY())));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
