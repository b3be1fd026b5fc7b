/*
 * Reports whether the Wi-Fi radio or mobile data is switched on, not whether a connection is
 * actually up. Each method returns false when the state cannot be read.
 */
package ks.cm.antivirus.antitheft.gcm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetworkStateUtil {
    
    private static final String TAG = NetworkStateUtil.class.getSimpleName();
    
    public static boolean isWifiEnabled(Context context) {
        boolean ret = false;
        try {
            WifiManager wifiMgr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                int wifiState = wifiMgr.getWifiState();
                // ENABLING counts as on, so a radio that is still powering up already allows a
                // report.
                ret = wifiState == WifiManager.WIFI_STATE_ENABLED
                        || wifiState == WifiManager.WIFI_STATE_ENABLING;
            }
        } catch (SecurityException e) {
        }
        return ret;
    }
    
    public static boolean isMobileDataEnabled(Context context) {
        boolean ret = false;
        try {
            // Reads the "mobile_data" secure setting, where 1 means on. If the setting does not
            // exist, it falls back to ConnectivityManager's non-public getMobileDataEnabled
            // through reflection, and any reflection error leaves false.
            int mobile_data = Settings.Secure.getInt(context.getContentResolver(), 
                    "mobile_data");
            ret = (mobile_data == 1);
        } catch (Settings.SettingNotFoundException e) {
            ConnectivityManager connectivityManager = 
                    (ConnectivityManager)context.getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            Method mtd;
            try {
                mtd = ConnectivityManager.class.getDeclaredMethod(
                            "getMobileDataEnabled", null);
                // setAccessible is needed because the method is not part of the public API.
                mtd.setAccessible(true);
                ret = (Boolean)mtd.invoke(connectivityManager, null);
            } catch (IllegalArgumentException iae) {
            } catch (IllegalAccessException iae) {
            } catch (InvocationTargetException ite) {
            } catch (SecurityException se) {
            } catch (NoSuchMethodException nfme) {
            }
        }
        return ret;
    }
    
}
