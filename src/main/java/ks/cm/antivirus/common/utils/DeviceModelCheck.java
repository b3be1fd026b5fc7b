/*
 * Classifies the current device from Build fields into boolean flags. The model and manufacturer
 * flags are computed once when the class loads; the ASUS check is computed on its first call and
 * then kept in asusCache.
 */
package ks.cm.antivirus.common.utils;

import android.os.Build;

/***
 * 对设备进行判定，各写ISXXXXDevice 即可
 */
public class DeviceModelCheck {

    /**
     * Its initialiser runs before the static block below, and it compares the upper-cased model,
     * so "xt800" matches as well.
     */
    public static final boolean isXt800 = isXt800Model();
    public static boolean isSony = false;
    public static boolean isSamsung = false;
    private static Boolean asusCache;

    static {
        isSony = Build.MANUFACTURER.equalsIgnoreCase("sony");
        isSamsung = Build.MANUFACTURER.equalsIgnoreCase("samsung");
    }

    private static boolean isXt800Model() {
        boolean isXt800Model = false;
        if (Build.MODEL != null) {
            String model = Build.MODEL.toUpperCase();
            if (model.equals("XT800") || model.equals("XT800+") || model.equals("XT806")
                    || model.equals("XT882")) {
                isXt800Model = true;
            }
        }
        return isXt800Model;
    }

    /**
     * Whether the device is one of the listed ASUS models; cached after the first call.
     */
    public static boolean isAsusDevice() {
        // asusCache stays null until the first call. The code is not synchronised, so concurrent
        // first calls may each compute the same value.
        if (asusCache == null) {
            asusCache = false;
            if (Build.MANUFACTURER.equalsIgnoreCase("asus")) {
                String[] arrModel = new String[] {"ASUS_Z008D", "ASUS_Z008S", "ASUS_Z00AD",
                        "ASUS_Z00AS"};
                for (String model : arrModel) {
                    // The comparison ignores case but needs the whole model, so "asus_z008d"
                    // matches and "ASUS_Z008DX" does not.
                    if (model.equalsIgnoreCase(Build.MODEL)) {
                        asusCache = true;
                        break;
                    }
                }
            }
        }
        return asusCache;
    }

}
