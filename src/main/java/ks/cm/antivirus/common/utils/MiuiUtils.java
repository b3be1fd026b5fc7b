/*
 * Detects MIUI devices and versions from Build fields and the "ro.miui.ui.version.name" system
 * property, and checks a permission state for this app. isPermissionGranted chooses the check by
 * version. V5 goes through the package flag test in isNonSystemApp, V6 and V7 go through an
 * AppOpsManager query made by reflection, and any other case returns false. Most methods swallow
 * exceptions and return a fixed default instead.
 */
package ks.cm.antivirus.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemProperties;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ks.cm.antivirus.main.MobileDubaApplication;

public class MiuiUtils {
    
    private static Boolean miuiCache;
    public static String version = "3.3.29";
    
    /**
     * Matches on any of five Build fields. Unlike isMiui it reads no system property and caches
     * nothing.
     */
    public static boolean isMiuiDevice() {
    	boolean isMiui = false;
    	if (	(Build.DISPLAY != null && Build.DISPLAY.toUpperCase().contains("MIUI")) ||
    			(Build.MODEL != null && Build.MODEL.contains("MI-ONE")) ||
    			(Build.DEVICE != null && Build.DEVICE.contains("mione")) ||
    			(Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) ||
    			(Build.PRODUCT != null && Build.PRODUCT.contains("mione"))) {
    		isMiui = true;
    	}
    	return isMiui;
	}
    
    public static boolean isMiui() {
    	if(miuiCache != null) {
    		return miuiCache;
    	}
    	// A missing property comes back as the "UNKNOWN" default, which is the only value that
    	// caches false. Any other value caches true for the rest of the process.
    	String miuiVersion = SystemProperties.get("ro.miui.ui.version.name", "UNKNOWN");
    	if(miuiVersion != null && miuiVersion.equals("UNKNOWN")) {
    		miuiCache = false;
    	} else {
    		miuiCache = true;
    	}
    	return miuiCache;
    }

    public static boolean isMiuiV5() {
    	String miuiVersion = SystemProperties.get("ro.miui.ui.version.name", "UNKNOWN");
    	// This is an exact, case-sensitive match, whereas the V6 and V7 checks ignore case.
    	if(miuiVersion != null && miuiVersion.equals("V5")) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public static boolean isMiuiV6() {
    	String miuiVersion = SystemProperties.get("ro.miui.ui.version.name", "UNKNOWN");
    	if(miuiVersion != null && miuiVersion.equalsIgnoreCase("V6")) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public static boolean isMiuiV7() {
    	String miuiVersion = SystemProperties.get("ro.miui.ui.version.name", "UNKNOWN");
    	if(miuiVersion != null && miuiVersion.equalsIgnoreCase("V7")) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
	/**
	 * Turns any runtime exception from isNonSystemApp into false.
	 */
	public static boolean isNonSystemAppSafe() {
		boolean nonSystemApp = false;
		try {
			nonSystemApp = isNonSystemApp();
        } catch (final Exception e) {
        }
		return nonSystemApp;
	}

	public static boolean isNonSystemApp() {
		// The flag test runs only on MIUI V5; every other version returns false.
		if (isMiuiV5()) {
			final Context context = MobileDubaApplication.getInstance().getBaseContext();
			final String SCANNER_PACKAGE = context.getPackageName();
			try {
				// A NameNotFoundException for the app's own package falls through to the final
				// false.
				final PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(SCANNER_PACKAGE, 0);
				// raw ApplicationInfo flag bits, checked per SDK level
				if (Build.VERSION.SDK_INT >= 19) {
					return (packageInfo.applicationInfo.flags & 0x2000000) == 0;
				} else {
					return (packageInfo.applicationInfo.flags & 0x8000000) == 0;
				}
			} catch (final PackageManager.NameNotFoundException e) {
			}
		}

		return false;
	}
    
    /**
     * Looks up this app's uid and passes it to checkAppOpAllowed. Any Throwable raised here
     * returns true, while failures inside checkAppOpAllowed return false.
     */
    public static boolean isAppOpsAllowed() {
		final Context context = MobileDubaApplication.getInstance().getBaseContext();
		final String packageName = context.getPackageName();
		try {
			final int uid = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.uid;
			return checkAppOpAllowed(context, uid, packageName);
		} catch (final Throwable e) {
		}

		return true;
	}
    
    /**
     * Runs the same steps with the same defaults as isAppOpsAllowed.
     */
    public static boolean isAppOpsAllowedFallback() {
        final Context context = MobileDubaApplication.getInstance().getBaseContext();
        final String packageName = context.getPackageName();
        try {
            final int uid = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.uid;
            return checkAppOpAllowed(context, uid, packageName);
        } catch (final Throwable e) {
        }

        return true;
    }

    /**
     * Calls AppOpsManager.checkOp for op 24 through reflection and returns
     * true when the result differs from MODE_ALLOWED.
     */
    private static boolean checkAppOpAllowed(Context ctx, int uid,
                                             String packageName) {
        try {
            Class<?> clazzContext = Class.forName("android.content.Context");
            Field field = clazzContext
                    .getDeclaredField("APP_OPS_SERVICE");
            field.setAccessible(true);
            // The Context constant is read reflectively. If the field is absent the lookup throws
            // and the method ends in false; a value that is not a String also returns false.
            Object obj = field.get(clazzContext);
            if (!(obj instanceof String)) {
                return false;
            }

            String strAppOpsService = (String) obj;
            Method method = clazzContext.getMethod("getSystemService", String.class);
            Object obAppOps = method.invoke(ctx, strAppOpsService);

            Class<?> clazzAppOps = Class.forName("android.app.AppOpsManager");
            Field fieldModeAllowed = clazzAppOps.getDeclaredField("MODE_ALLOWED");
            fieldModeAllowed.setAccessible(true);
            // MODE_ALLOWED is read reflectively as well, so the comparison uses the platform's own
            // constant.
            int modeAllowedObj = fieldModeAllowed.getInt(clazzAppOps);
            Method methodCheckOp = clazzAppOps.getMethod("checkOp", int.class, int.class, String.class);
            Object result = methodCheckOp.invoke(obAppOps, Integer.valueOf(24), Integer.valueOf(uid), packageName);

            // Unboxes the invoke result. A null result would throw here and end in the false
            // below.
            int resultCode = (Integer) result;
            return resultCode != modeAllowedObj;
        } catch (Exception ex) {
        }
        return false;
    }

	public static boolean isPermissionGranted() {
		// Non-MIUI devices, and MIUI versions other than V5, V6 and V7, all return false.
		if (isMiuiDevice()) {
			if (isMiuiV5()) {
				return isNonSystemApp();
			} else if (isMiuiV6() || isMiuiV7()) {
				return isAppOpsAllowed();
			}
		}else{
			return false;
		}

		return false;
	}
}
