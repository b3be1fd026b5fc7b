/*
 * Builds a readable device name from brand and model strings stored in a SharedPreferences file,
 * with a default when both are missing.
 */
package com.drarivik.cyrero.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drarivik.cyrero.sdk.user.DeviceChecker;

public class DeviceInfo {
    private Context context = null;
    private SharedPreferences sp = null;

    /**
     * Preferences come from the "device_info" file, opened in private mode.
     */
    public DeviceInfo(final Context c) {
        context = c;
        sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
    }

    /**
     * Joins brand and model with one space when both are non-empty, so brand B and model M give "B
     * M"; either one alone is used as is. When both are null or empty, DeviceChecker's default
     * name is returned.
     */
    public String getDeviceName() {
        String model = getModel();
        String brand = getBrand();
        String ret = null;

        if (!TextUtils.isEmpty(brand)) {
            ret = brand;
        }

        if (!TextUtils.isEmpty(model)) {
            if (TextUtils.isEmpty(ret)) {
                ret = model;
            } else {
                ret += " " + model;
            }
        }

        if (TextUtils.isEmpty(ret)) {
            ret = DeviceChecker.getDefaultDeviceName();
        }

        return ret;
    }

    public String getBrand() {
        return context != null ? sp.getString("BRAND", null) : null;
    }

    public String getModel() {
        return context != null ? sp.getString("MODEL", null) : null;
    }

}
