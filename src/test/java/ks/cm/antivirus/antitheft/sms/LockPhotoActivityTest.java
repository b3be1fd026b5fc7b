package ks.cm.antivirus.antitheft.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;

import ks.cm.antivirus.antitheft.AntiTheftTestSupport;
import ks.cm.antivirus.antitheft.ui.AntitheftController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/** The intruder photo that a lockout takes with the front camera. */
@RunWith(RobolectricTestRunner.class)
public class LockPhotoActivityTest {

    @Test
    public void intruderPhotoIsTakenWithTheFrontCamera() throws Exception {
        AntiTheftTestSupport env = new AntiTheftTestSupport();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        // The activity takes the photo where the MIUI feature is available; elsewhere AppLockService does.
        ShadowBuild.setManufacturer("Xiaomi");
        AntitheftController.takeIntruderPhoto(env.app);
        Intent photo = shadowOf((Application) env.app).getNextStartedActivity();
        assertEquals(LockPhotoActivity.class.getName(), photo.getComponent().getClassName());
        LockPhotoActivity screen = Robolectric.buildActivity(LockPhotoActivity.class, photo).setup().get();
        CameraPreview preview = (CameraPreview) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }

        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(screen.isFinishing());
        File[] saved = new File(env.app.getFilesDir(), "intruder").listFiles();
        assertEquals(1, saved == null ? 0 : saved.length);
    }
}
