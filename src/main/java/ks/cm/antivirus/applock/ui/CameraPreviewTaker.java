package ks.cm.antivirus.applock.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.File;

import ks.cm.antivirus.common.utils.StorageUtils;

/**
 * Takes one intruder photo with the front camera through the given preview surface: once the
 * surface exists the preview starts and a picture is taken; the JPEG is decoded and handed to an
 * IntruderPhotoUploader thread, which saves it into the first photo slot and tells photoListener.
 */
public class CameraPreviewTaker implements SurfaceHolder.Callback {
    private static final String PHOTO_FILE_PREFIX = "intruder_photo_";
    private static int pendingCaptures = 0;

    final Context context;
    final CameraCallback photoListener;
    /** Name of the locked app the intruder tried to open; its retry count is reset. */
    String appName = "";
    volatile boolean stopped = false;
    private Camera camera;

    public CameraPreviewTaker(Context context, SurfaceHolder holder, CameraCallback listener) {
        this.context = context;
        this.photoListener = listener;
        holder.addCallback(this);
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        if (camera != null || stopped) {
            return;
        }
        camera = openFrontCamera();
        if (camera == null) {
            if (photoListener != null) {
                photoListener.onCameraUnavailable();
            }
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            if (photoListener != null) {
                photoListener.onPreviewStarted();
            }
            synchronized (CameraPreviewTaker.class) {
                pendingCaptures++;
            }
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    synchronized (CameraPreviewTaker.class) {
                        pendingCaptures--;
                    }
                    Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                    new IntruderPhotoUploader(CameraPreviewTaker.this, bitmap).start();
                }
            });
        } catch (Exception e) {
            stopPreview();
            if (photoListener != null) {
                photoListener.onCaptureFailed();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();
    }

    /** Stops the preview and frees the camera; later surface events start nothing. */
    public synchronized void stopPreview() {
        stopped = true;
        if (camera != null) {
            try {
                camera.stopPreview();
            } finally {
                camera.release();
                camera = null;
            }
        }
    }

    /** The file of photo slot index in the app's files folder, or null without that folder. */
    File getPhotoFile(int index) {
        String path = StorageUtils.getFilesPath(context);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(path, PHOTO_FILE_PREFIX + index + ".jpg");
    }

    /** True when no other capture is waiting for its picture, so the camera can be let go. */
    static synchronized boolean shouldStopPreview() {
        return pendingCaptures <= 0;
    }

    static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Camera openFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    return Camera.open(i);
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
