/*
 * Runs the app-lock background service, which takes a camera photo or shuts its process down on
 * request. Static helpers build an intent with an AppLockActions action, plus photo flags under
 * the EXTRA_ keys, and deliver it through startService. onStartCommand then routes it through
 * processStartCommand. Each creation of the service arms the watchdog. A photo request adds a 1x1
 * overlay surface, hands its holder to CameraPreviewTaker and removes the surface in whichever
 * callback ends the attempt.
 */
package ks.cm.antivirus.applock.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.List;

import ks.cm.antivirus.applock.applockconfig.AppLockLogger;
import ks.cm.antivirus.applock.service.watchdog.WatchdogScheduler;
import ks.cm.antivirus.applock.ui.CameraCallback;
import ks.cm.antivirus.applock.ui.CameraPreviewTaker;
import ks.cm.antivirus.main.MobileDubaApplication;

public class AppLockService extends Service {
    private static final String TAG = "AppLockService";
    /**
     * Package name plus ":AppLock", so for a package "com.x" the process checks look for
     * "com.x:AppLock", ignoring case. It is evaluated at class load, so the application instance
     * must exist by then.
     */
    private static final String PROCESS_NAME = MobileDubaApplication.getInstance().getPackageName() + ":AppLock";
    public static final String EXTRA_PORTRAIT_MODE = "extra_portrait_mode";
    public static final String EXTRA_LAUNCH_FOR_APPLOCK = "extra_launch_for_applock";
    public static final String EXTRA_LAUNCH_FOR_EXPERIENCE = "extra_launch_for_experience";

    public AppLockService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * A null intent skips processing, and any exception from processStartCommand is printed and
     * swallowed. Both cases return START_NOT_STICKY, so the system does not recreate the service
     * after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                return processStartCommand(intent, flags, startId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return START_NOT_STICKY;
    }

    /**
     * Called from onCreate, so each creation re-arms the watchdog: a periodic job on Lollipop and
     * later, a one-shot alarm five minutes out before that.
     */
    private void init() {
        WatchdogScheduler.getInstance().scheduleAlarm();
    }

    /**
     * An intent with no action or an unknown action only returns START_NOT_STICKY. Missing boolean
     * extras default to true, true and false.
     */
    private int processStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();

        if (null != action) {
            AppLockLogger.log("AppLockService action = " +  action);
            if (AppLockActions.takePictureAction.equalsIgnoreCase(action)) {
                boolean isForAppLock = intent.getBooleanExtra(EXTRA_LAUNCH_FOR_APPLOCK, true);
                boolean isPortraitMode = intent.getBooleanExtra(EXTRA_PORTRAIT_MODE, true);
                boolean launchForExperience = intent.getBooleanExtra(EXTRA_LAUNCH_FOR_EXPERIENCE, false);
                takePicture();
            } else if (AppLockActions.endServiceAction.equalsIgnoreCase(action)) {
                // stopSelf ends the service, then System.exit ends the whole process hosting it,
                // including any other component running there.
                stopSelf();
                System.exit(0);
            }
        }

        return Service.START_NOT_STICKY;
    }

    /**
     * The camera needs a preview surface, so a 1x1 overlay surface is added for the time of one
     * intruder photo; when the photo is handled the surface goes away.
     */
    private void takePicture() {
        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final SurfaceView surface = new SurfaceView(this);
        // At 1x1 the surface is practically invisible. Because it is not focusable or touchable,
        // key and touch input go to whatever is on screen. Adding a TYPE_APPLICATION_OVERLAY
        // window requires the draw-over-other-apps permission.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        wm.addView(surface, params);
        // Three callbacks end an attempt: captured, failed and camera unavailable. Each removes
        // the surface. onPreviewStarted does nothing, and onPictureSaved only logs.
        new CameraPreviewTaker(this, surface.getHolder(), new CameraCallback() {
            @Override
            public void onPreviewStarted() {
            }

            @Override
            public void onPictureSaved(boolean success) {
                AppLockLogger.log("AppLockService intruder photo saved: " + success);
            }

            @Override
            public void onCaptureSuccess() {
                removeSurface(wm, surface);
            }

            @Override
            public void onCaptureFailed() {
                removeSurface(wm, surface);
            }

            @Override
            public void onCameraUnavailable() {
                removeSurface(wm, surface);
            }
        });
    }

    /**
     * Removal is posted to the surface's queue, so it runs on the UI thread. If two ending
     * callbacks arrive, the parent check stops the second removeView, which WindowManager would
     * reject for a detached view.
     */
    private void removeSurface(final WindowManager wm, final SurfaceView surface) {
        surface.post(new Runnable() {
            @Override
            public void run() {
                if (surface.getParent() != null) {
                    wm.removeView(surface);
                }
            }
        });
    }

    /**
     * True when any running process name equals PROCESS_NAME, ignoring case. A null list or no
     * match gives false.
     */
    public static boolean isAppLockServiceAlive(Context context) {

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

        if (null != procInfos) {
            for (final RunningAppProcessInfo info : procInfos) {
                if (PROCESS_NAME.equalsIgnoreCase(info.processName)) {
                    return true;
                }
            }

            return false;
        }

        return false;

    }

    /**
     * Finds this process's entry by pid and compares its name. With no entry, procName stays empty
     * and the result is false. Any Throwable, including one from a null list, also yields false.
     */
    public static boolean isAppLockServiceProcess(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            int myPid = android.os.Process.myPid();
            List<RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            String procName = "";

            for (final RunningAppProcessInfo info : procInfos) {
                if (info.pid == myPid) {
                    procName = info.processName;
                    break;
                }
            }

            if (PROCESS_NAME.equalsIgnoreCase(procName)) {
                AppLockLogger.log("AppLockService isAppLockServiceProcess = true");
                return true;
            }
        } catch (Throwable e) {
            // do nothing
        }

        return false;
    }

    /**
     * Answers by the process check alone: true whenever a process named PROCESS_NAME is running.
     */
    public static boolean isTakingPicutue(Context context) {
        return isAppLockServiceAlive(context);
    }

    /**
     * Sends isForAppLock and isPortraitMode as true; launchForExperience falls to false in the
     * overload below.
     */
    public static void startTakePictureFindPhone(Context context) {
        startTakePicture(context, true, true);
        AppLockLogger.log("AppLockService startTakePictureFindPhone");
    }

    public static void startTakePictureForAppLockIntruder(Context context, boolean isPortraitMode) {
        startTakePicture(context, true, isPortraitMode);
        AppLockLogger.log("AppLockService startTakePictureForAppLockIntruder");
    }

    public static void startTakePicture(Context context, boolean isForAppLock, boolean isPortraitMode) {
        startTakePicture(context, isForAppLock, isPortraitMode, false);
    }

    /**
     * The flags travel under the same keys processStartCommand reads back. A failing startService
     * is printed and swallowed, so callers get no signal that the request was lost.
     */
    public static void startTakePicture(Context context, boolean isForAppLock, boolean isPortraitMode, boolean launchForExperience) {
        AppLockLogger.log("AppLockService startTakePicture");
        try {
            Intent serviceIntent = new Intent(context, AppLockService.class);
            serviceIntent.setAction(AppLockActions.takePictureAction);
            serviceIntent.putExtra(EXTRA_LAUNCH_FOR_APPLOCK, isForAppLock);
            serviceIntent.putExtra(EXTRA_PORTRAIT_MODE, isPortraitMode);
            serviceIntent.putExtra(EXTRA_LAUNCH_FOR_EXPERIENCE, launchForExperience);

            context.startService(serviceIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The shutdown goes through startService so that stopSelf and System.exit run in the service's
     * own process, not the caller's. If the service is not running, this start creates it first,
     * so init arms the watchdog before the exit.
     */
    public static void endService(Context context) {
        try {
            Intent serviceIntent = new Intent(context, AppLockService.class);
            serviceIntent.setAction(AppLockActions.endServiceAction);
            context.startService(serviceIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
