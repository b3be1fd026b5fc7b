/*
 * Broadcast receiver that, on each broadcast, tells the defend manager one arrived and writes an
 * app-lock log line. It also offers a static screen-state check built on the platform power
 * service.
 */
package ks.cm.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import ks.cm.antivirus.applock.applockconfig.AppLockLogger;
import ks.cm.antivirus.defend.DefendManager;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * This class is used to monitor the user unlock event.
 *
 */
public class UserUnLockReceiver extends BroadcastReceiver {

    private static final String TAG = "AppLock.LockService";
    private static final String logName = "DefendService.log";

    @Override
    public void onReceive(Context context, Intent intent) {
        DefendManager.getInstance().onBroadcastReceived();
        Context appCtx = MobileDubaApplication.getInstance();
        if(isScreenOn(appCtx)) {
        }

        AppLockLogger.log("UserUnLockReceiver - UserPresent");
    }

    /**
     * Returns false both when the screen is off and when the power service cannot be reached or
     * the call throws. A false result therefore does not prove the screen is off.
     */
    public static boolean isScreenOn(Context context) {
        boolean isScreenOn = false;
        try {
            isScreenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isScreenOn;
    }
}
