package com.drarivik.cyrero.sdk.user;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Tells whether the device is one whose contacts provider needs the special handling of a backup
 * (rows matched by their content digest, see ContactRestorer.isBackupSupported) or whose call log
 * needs it (CallLogJsonHelper.isSpecialModel), by its model, brand, ROM and Android release.
 * A device is listed by adding its value, lower case, to the list the check reads; the lists of
 * this tree hold no device, so every check answers for the device as it is.
 */
public class DeviceChecker {
    /** Build.MODEL values. */
    private static final String[] SUPPORTED_MODELS = {};
    /** Build.BRAND values. */
    private static final String[] SUPPORTED_BRANDS = {};
    /** Prefixes of Build.DISPLAY, the ROM's build name. */
    private static final String[] SUPPORTED_ROMS = {};
    /** Build.VERSION.RELEASE values. */
    private static final String[] SUPPORTED_SYSTEMS = {};
    /** Build.MODEL values whose call log needs the special handling. */
    private static final String[] SPECIAL_MODELS = {};

    public static boolean isSupportedModel() {
        return listed(SUPPORTED_MODELS, Build.MODEL, false);
    }

    public static boolean isSupportedBrand() {
        return listed(SUPPORTED_BRANDS, Build.BRAND, false);
    }

    public static boolean isSupportedRom() {
        return listed(SUPPORTED_ROMS, Build.DISPLAY, true);
    }

    public static boolean isSupportedSystem() {
        return listed(SUPPORTED_SYSTEMS, Build.VERSION.RELEASE, false);
    }

    public static boolean isSpecialModel() {
        return listed(SPECIAL_MODELS, Build.MODEL, false);
    }

    /**
     * The name shown for a device that reports neither brand nor model: its device name, or
     * "Android" when that is empty too.
     */
    public static String getDefaultDeviceName() {
        return TextUtils.isEmpty(Build.DEVICE) ? "Android" : Build.DEVICE;
    }

    private static boolean listed(String[] list, String value, boolean prefix) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String v = value.toLowerCase(Locale.US);
        for (String entry : list) {
            if (prefix ? v.startsWith(entry) : v.equals(entry)) {
                return true;
            }
        }
        return false;
    }
}
