package ks.cm.antivirus.antitheft;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import ks.cm.antivirus.main.GlobalPref;

/**
 * Checks that anti-theft rests on: push (GCM) on this device, location hardware and settings,
 * and the account the phone is bound to.
 */
public class AntiTheftUtils {

    private final Context context;

    private AntiTheftUtils(Context context) {
        this.context = context;
    }

    public static AntiTheftUtils getInstance(Context context) {
        return new AntiTheftUtils(context);
    }

    /** Opens the system location settings. */
    public void openLocationSettings() {
        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /** Anti-theft needs push: GCM must be usable on this device. */
    public static boolean isSupported(Context context) {
        return isGcmAvailable(context);
    }

    public static boolean isGcmAvailable(Context context) {
        try {
            GCMRegistrar.checkDevice(context);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Anti-theft is switched on and bound to an account. */
    public static boolean isAntitheftEnabled(Context context) {
        return GlobalPref.getInstance().isGcmTheftActive()
                && !TextUtils.isEmpty(GlobalPref.getInstance().getAntiThiefGcmEmail());
    }

    /** Bound to an account other than a Google account of this phone (an email login). */
    public static boolean isProtectedByEmail(Context context) {
        String email = GlobalPref.getInstance().getAntiThiefGcmEmail();
        return !TextUtils.isEmpty(email) && !isGoogleAccount(context, email);
    }

    /** Bound to one of the Google accounts of this phone. */
    public static boolean isProtectedByGoogle(Context context) {
        String email = GlobalPref.getInstance().getAntiThiefGcmEmail();
        return !TextUtils.isEmpty(email) && isGoogleAccount(context, email);
    }

    private static boolean isGoogleAccount(Context context, String email) {
        try {
            for (android.accounts.Account a : android.accounts.AccountManager.get(context).getAccountsByType("com.google")) {
                if (email.equalsIgnoreCase(a.name)) {
                    return true;
                }
            }
        } catch (SecurityException e) {
        }
        return false;
    }

    public static boolean isGpsSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    public static boolean isNetworkLocationSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
    }

    public static boolean isLocationHardwareSupported(Context context) {
        return isGpsSupported(context) || isNetworkLocationSupported(context);
    }

    public static boolean isLocationSupported(Context context) {
        return isLocationHardwareSupported(context);
    }

    public static boolean isGpsEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkLocationEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
    }

    /** The location switch of the system settings. */
    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return isGpsEnabled(context) || isNetworkLocationEnabled(context);
        }
        return lm != null && lm.isLocationEnabled();
    }

    private static boolean isProviderEnabled(Context context, String provider) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            return lm != null && lm.isProviderEnabled(provider);
        } catch (Exception e) {
            return false;
        }
    }
}
