package com.cleanmaster.security.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.drarivik.common.util.DeviceInfo;
import com.drarivik.user.core.common.util.DeviceUtils2;

/**
 * Facts about the device: its ids, its country code and the quirks of some makers' builds.
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return DeviceUtils2.getDeviceId(context);
    }

    /**
     * The id the servers know this device by: the device id left-padded to 32 characters.
     */
    public static String getUuid(Context context) {
        return DeviceUtils2.getPaddedDeviceId(context);
    }

    public static String getAndroidId(Context context) {
        return DeviceInfo.getAndroidId(context);
    }

    /**
     * The mobile country code of the SIM, else of the network; "" when neither is known.
     */
    public static String getMcc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        String operator = tm.getSimOperator();
        if (TextUtils.isEmpty(operator) || operator.length() < 3) {
            operator = tm.getNetworkOperator();
        }
        if (TextUtils.isEmpty(operator) || operator.length() < 3) {
            return "";
        }
        return operator.substring(0, 3);
    }

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * True where ActivityManager.getRunningTasks no longer lists other apps' tasks: Lollipop and
     * later, and the "L" preview builds that still report KitKat's API level.
     */
    public static boolean isRunningTasksLimited() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || "L".equals(Build.VERSION.CODENAME);
    }

    /**
     * Xiaomi's builds show the recent-apps screen from the keyguard package.
     */
    public static boolean isRecentsKeyguardDevice() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Samsung's builds run several settings packages in the process "com.android.settings".
     */
    public static boolean usesSettingsProcessName() {
        return isSamsung();
    }

    /**
     * Xiaomi's and Huawei's builds do not list the foreground process first, so the whole process
     * list must be scanned to find it.
     */
    public static boolean needsProcessScan() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
