/*
 * Shows a full-screen CameraPreview that takes a photo while the screen is kept on, and finishes
 * as soon as the capture succeeds, fails or finds the camera unavailable. The intent extra
 * save_picture_local tells the preview whether to save the picture locally. A full wake lock is
 * taken in onCreate and released at the first onPause.
 */
package ks.cm.antivirus.antitheft.sms;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.antitheft.ui.CameraCheckUtil;
import ks.cm.antivirus.applock.ui.CameraCallback;
import ks.cm.antivirus.applock.ui.CameraPreviewTaker;
import ks.cm.antivirus.main.MyCrashHandler;

public class LockPhotoActivity extends Activity {

    private static final String LOG_TAG = "LockPhotoActivity";
    private RelativeLayout mSurfaceLayout;

    private PowerManager.WakeLock mWakeLock;

    private CameraPreview mPreview;

    /**
     * Every capture outcome ends the activity; saving and preview start need no action here.
     */
    private CameraCallback mKnCameraPreviewCallback = new CameraCallback() {
        public void onCaptureSuccess() {
            LockPhotoActivity.this.finish();
        }

        public void onCaptureFailed() {
            LockPhotoActivity.this.finish();
        }

        public void onCameraUnavailable() {
            LockPhotoActivity.this.finish();
        }

        public void onPictureSaved(boolean success) {
        }

		public void onPreviewStarted() {
			
		}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This layout is replaced by the preview view a few lines later, so only the preview is
        // shown.
        setContentView(R.layout.intl_antitheft_lock_photo_activity_layout);
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        boolean savePicture = getIntent().getBooleanExtra("save_picture_local", false);
		// Defaults to false when the extra is missing.
		mPreview = new CameraPreview(this, mKnCameraPreviewCallback, savePicture);

		setContentView(mPreview);
        
        // Wake-lock failures are ignored; the window flag above still keeps the screen on.
        try {
            PowerManager mPm = (PowerManager) getSystemService(POWER_SERVICE);
            mWakeLock = mPm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "PhotoLock");
            mWakeLock.acquire();
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The isHeld check matters because the lock is acquired only once, in onCreate, while
            // onPause can run again after a resume.
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        } catch(Throwable t) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requires both a camera and autofocus; returns false when no package manager is available.
     */
    private boolean hasCameraFeature() {
        PackageManager pm = getPackageManager();
        if (pm != null) {
            return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                    && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
        }
        return false;
    }

    /**
     * Does nothing unless the camera checks pass and mSurfaceLayout is set; an exception during
     * the checks counts as not ready.
     */
    private void initCameraViewAndTakePic() {
        boolean ready = false;
        try {
            ready = hasCameraFeature() && CameraCheckUtil.isFeatureReady();
        } catch (Exception e) {
            ready = false;
        }
        
        try {
            if (ready && mSurfaceLayout != null) {
                mSurfaceLayout.removeAllViews();
                SurfaceView view = new SurfaceView(this);
                // A 1 by 1 pixel surface gives the camera a preview target while showing nothing
                // visible.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
                mSurfaceLayout.addView(view, params);
                SurfaceHolder holder = view.getHolder();
                new CameraPreviewTaker(this, holder, mKnCameraPreviewCallback);
            }
        } catch (Exception e) {
            // Setup errors are reported rather than thrown, so the activity stays open.
            MyCrashHandler.getInstance().reportException(e);
        }
    }

}
