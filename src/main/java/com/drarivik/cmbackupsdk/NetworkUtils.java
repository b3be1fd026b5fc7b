/*
 * Stores the user's choice about transferring over mobile data, announces it by broadcast, and
 * prompts the resume controller. It also classifies the active network into a type and a mobile
 * generation. notifyNetworkSettingChanged writes the preference first, so anything reading it
 * through isNetworkSettingEnabled after the broadcast sees the new value.
 */
package com.drarivik.cmbackupsdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.backup.ResumeController;

public class NetworkUtils {
    public static final String ACTION_NET_SETTING_CHANGED = "action_net_setting_changed";

    /**
     * 移动网络传输设置变化时调用此函数
     */
    public static void notifyNetworkSettingChanged(boolean enable, Context context) {
        CmbSdkPrefs.getInstance().setKeyCouldTransferIn3g(enable);
        Intent intent = new Intent();
        intent.setAction(ACTION_NET_SETTING_CHANGED);
        // The broadcast carries only the action and no extras, so a receiver learns the new value
        // only by reading the preference.
        context.sendBroadcast(intent);

        // Turning the setting on resumes tasks that were paused automatically; turning it off
        // calls resumeOnNetwork instead. Any exception from either call is swallowed, so the
        // stored preference and the broadcast stand even if resuming fails.
        try {
            if (enable) {
                ResumeController.getInstance().resumeAutoPausedTasks();
            } else {
                ResumeController.getInstance().resumeOnNetwork();
            }
        } catch (Exception ignored) {
        }
    }

    public static boolean isNetworkSettingEnabled() {
        return CmbSdkPrefs.getInstance().isKeyCouldTransferIn3g();
    }

    /**
     * These values fill the array returned by getNetworkTypeInfo: index 0 holds a TYPE_ constant
     * and index 1 a SUBTYPE_ constant.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int SUBTYPE_UNKNOWN = 0;// UNKNOWN
    public static final int SUBTYPE_GENERATION_2G = 2; // 2G
    public static final int SUBTYPE_GENERATION_3G = 3; // 3G
    public static final int SUBTYPE_GENERATION_4G = 4; // 4G

    /**
     * [网络类型, 子类型]
     */
    public static int[] getNetworkTypeInfo(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = conn.getActiveNetworkInfo();
        // Starts as {TYPE_NONE, SUBTYPE_UNKNOWN}, which is returned unchanged when there is no
        // active network or it is not CONNECTED.
        int[] info = new int[] { -1, 0 };

        if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
            switch (ni.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                info[0] = TYPE_MOBILE;
                // Only mobile connections get a generation. An LTE link yields {0, 4}, HSPA {0,
                // 3}, EDGE {0, 2} and an unlisted subtype {0, 0}, while Wi-Fi yields {1, 0}.
                switch (ni.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    info[1] = SUBTYPE_GENERATION_2G;
                    break;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    info[1] = SUBTYPE_GENERATION_3G;
                    break;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    info[1] = SUBTYPE_GENERATION_4G;
                    break;

                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    info[1] = SUBTYPE_UNKNOWN;
                    break;
                }
                break;
            case ConnectivityManager.TYPE_WIFI:
                info[0] = TYPE_WIFI;
                break;

            default:
                // A connected network of any other type, such as Ethernet, reports TYPE_NONE with
                // subtype 0.
                info[0] = TYPE_NONE;
                break;

            }
        }

        return info;
    }
}
