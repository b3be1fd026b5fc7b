package ks.cm.antivirus.antitheft.sms;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;

import ks.cm.antivirus.applock.ui.CameraCallback;

/**
 * Takes one photo with the front camera as soon as the preview shows: the intruder photo of
 * anti-theft. The JPEG is kept in the app's files ("intruder"), or in the public pictures folder
 * when savePicture is set; the callback hears each step.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final CameraCallback callback;
    private final boolean savePicture;
    private Camera camera;

    public CameraPreview(Activity activity, CameraCallback callback, boolean savePicture) {
        super(activity);
        this.callback = callback;
        this.savePicture = savePicture;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = openFrontCamera();
            if (camera == null) {
                callback.onCameraUnavailable();
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            callback.onPreviewStarted();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    callback.onPictureSaved(save(data));
                    callback.onCaptureSuccess();
                }
            });
        } catch (Exception e) {
            release();
            callback.onCaptureFailed();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    private static Camera openFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return Camera.open(i);
            }
        }
        return null;
    }

    private boolean save(byte[] jpeg) {
        File dir = savePicture
                ? getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                : new File(getContext().getFilesDir(), "intruder");
        if (jpeg == null || dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return false;
        }
        File file = new File(dir, "intruder_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(jpeg);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
