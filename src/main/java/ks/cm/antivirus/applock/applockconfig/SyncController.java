/*
 * Requests weather data through WeatherClient and records request time, failed attempts and a
 * daily unlock count in AppLockPrefs. trySync is the only entry point, and isEnabled always
 * returns false, so as shown every call returns before any request. When enabled, a request starts
 * if the trigger is RETRY, or if an hour has passed and the client allows it. The failure
 * callbacks can call scheduleRetry, which posts retryTask on a Handler, and retryTask calls
 * trySync(RETRY) again. retryCount and retryHandler are static state shared by that retry loop; a
 * success resets retryCount to 0.
 */
package ks.cm.antivirus.applock.applockconfig;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.cleanmaster.security.threading.CmsExecutors;
import com.cmcm.weather.WeatherCallback;
import com.cmcm.weather.WeatherClient;

import java.util.HashSet;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Controller for synchronize weather data.
 *
 */
public class SyncController {

    static int retryCount = 0;
    static Handler retryHandler = null;
    private static HashSet<String> packageSet = null;

    private static Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // Cleared before re-syncing so that a failure in this attempt can post the next retry.
            retryHandler = null;
            trySync(RefreshTrigger.RETRY);
        }
    };

    public static boolean isEnabled() {
        return false;
    }

    public static void trySync(final RefreshTrigger trigger) {
        if (!isEnabled()) {
            return;
        }

        // True once at least 3,600,000 ms have passed since the stored request time; e.g. a
        // request 30 minutes ago gives false, so only a RETRY trigger goes through.
        boolean noMoreThanOnceAnHour = !(System.currentTimeMillis() - AppLockPrefs.getInstance().getWeatherRequestTime() < 1000 * 60 * 60);
        if (trigger == RefreshTrigger.RETRY
                || (noMoreThanOnceAnHour && WeatherClient.getInstance().canRequest())) {
            trigger.ordinal();
            // notifyResult's background task returns early while this count is 0.
            AppLockPrefs.getInstance().setFailedAttempts(0);
            // Stamped before the outcome is known, so the hourly gate counts attempts, not
            // successes.
            AppLockPrefs.getInstance().updateWeatherRequestTime();
            WeatherClient.getInstance().request(new Runnable() {
                @Override
                public void run() {
                    retryCount = 0;
                    notifyResult(FetchResult.SUCCESS);
                }
            }, new WeatherCallback() {

                @Override
                public void onNetworkError() {
                    // Only lock-screen and retry triggers retry after a network error; every
                    // trigger still reports the error.
                    if (trigger == RefreshTrigger.LOCK_SCREEN_SHOW
                            || trigger == RefreshTrigger.RETRY) {
                        scheduleRetry();
                    }
                    notifyResult(FetchResult.NETWORK_ERROR);
                }

                @Override
                public void onUnavailable() {
                    // Unlike the other failures, this path reports no result.
                    if (trigger == RefreshTrigger.LOCK_SCREEN_SHOW
                            || trigger == RefreshTrigger.RETRY) {
                        scheduleRetry();
                    }
                }

                @Override
                public void onDataError() {
                    // RETRY is left out here, so a retry chain stops at the first data error.
                    if (trigger == RefreshTrigger.LOCK_SCREEN_SHOW) {
                        scheduleRetry();
                    }
                    notifyResult(FetchResult.DATA_ERROR);
                }
            });

            // Starts a new 24-hour window when the last one began more than 86,400,000 ms ago. The
            // count is bumped when a request is issued, not when it returns.
            if (System.currentTimeMillis() - AppLockPrefs.getInstance().getLastUnlockTime() > 1000 * 60 * 60 * 24) {
                AppLockPrefs.getInstance().setLastUnlockTime(
                        System.currentTimeMillis());
                AppLockPrefs.getInstance().setTotalUnlocks(0);
            }
            AppLockPrefs.getInstance().setTotalUnlocks(
                    AppLockPrefs.getInstance().getTotalUnlocks() + 1);
        }
    }

    static void scheduleRetry() {
        // Incremented even when the early return below skips posting, so calls that arrive while a
        // retry is pending still use up the budget.
        retryCount++;
        // The 1st call waits 10 minutes, the 5th 50 minutes, and the 6th posts nothing until a
        // success resets the count. Only one retry is ever pending at a time.
        if (retryCount > 5 || retryHandler != null) {
            return;
        }

        // new Handler() binds to the Looper of the thread that calls scheduleRetry.
        retryHandler = new Handler();
        retryHandler.postDelayed(retryTask, 1000 * 60 * 10 * retryCount);
    }

    static void notifyResult(FetchResult result) {
        CmsExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the CmsExecutors executor, off the calling thread.
                if (AppLockPrefs.getInstance().getFailedAttempts() == 0) {
                    return;
                }
                // The gathered states are currently unused.
                LockFlags lockFlags = getNetworkState();
                if (lockFlags.locked) {
                }
                if (lockFlags.pending) {
                }
                if (hasLocationFeature()) {
                }
                if (isGpsEnabled()) {
                }
                if (!TextUtils.isEmpty(WeatherClient.getInstance().getCityCode())) {
                }
                if (WeatherClient.getInstance().getLocation() != null) {
                }
                AppLockPrefs.getInstance().getTotalUnlocks();
            }
        });
    }

    static LockFlags getNetworkState() {
        // Both flags start false, and the outer catch returns them unchanged.
        LockFlags status = new LockFlags();
        try {
            ConnectivityManager cm = (ConnectivityManager) MobileDubaApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != cm) {

                // Each lookup has its own try, so a failure on the mobile query still lets the
                // Wi-Fi query run.
                try {
                    NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (null != info) {
                        NetworkInfo.State wifiState = info.getState();
                        if (null != wifiState) {
                            if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                                // locked means the mobile network is connected or connecting;
                                // pending is the same test for Wi-Fi below.
                                status.locked = true;
                            }
                        }
                    }
                } catch (Throwable e) {}

                try {
                    NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (null != info) {
                        NetworkInfo.State wifiState = info.getState();
                        if (null != wifiState) {
                            if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                                status.pending = true;
                            }
                        }
                    }
                } catch (Throwable e) {}
            }
        } catch (Exception e) {}
        return status;
    }

    static boolean hasLocationFeature() {
        try {
            PackageManager pm = MobileDubaApplication.getInstance().getPackageManager();
            if (null != pm) {
                // Both the location feature and the network-location feature are required.
                return pm.hasSystemFeature(PackageManager.FEATURE_LOCATION)
                && pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
            }
        } catch (Exception e) {}
        return false;
    }

    static boolean isGpsEnabled() {
        return android.provider.Settings.Secure.isLocationProviderEnabled(MobileDubaApplication
                .getInstance().getContentResolver(), LocationManager.GPS_PROVIDER);
    }
}
