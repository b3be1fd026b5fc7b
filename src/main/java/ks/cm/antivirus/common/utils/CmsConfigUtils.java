package ks.cm.antivirus.common.utils;

import android.content.Context;

import ks.cm.antivirus.config.CloudConfigReader;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Texts and values that the cloud config can replace, each under a numbered section: a section
 * holds its texts by key, an integer "value" and the "version" of its texts. A text missing from
 * the cloud is the app's own string.
 */
public class CmsConfigUtils {

    private static final String KEY_VALUE = "value";
    private static final String KEY_VERSION = "version";

    private static String section(int id) {
        return String.valueOf(id);
    }

    public static int getIntValue(int id) {
        return CloudConfigReader.getInt(section(id), KEY_VALUE, 0);
    }

    public static int getCloudVersion(int id) {
        return CloudConfigReader.getInt(section(id), KEY_VERSION, 0);
    }

    /**
     * The text under key in the section, else the app's string resId.
     */
    public static String getCloudString(int id, int resId, String key) {
        String text = CloudConfigReader.getString(section(id), key, null);
        if (text != null) {
            return text;
        }
        Context context = MobileDubaApplication.getInstance().getApplicationContext();
        return context.getString(resId);
    }

    /**
     * The text of getCloudString formatted with arguments given as pairs of a key and a default:
     * each argument is the section's text under that key, else its default.
     */
    public static String formatText(int id, int resId, String key, Object... argsKeyAndDefaultValues) {
        String format = getCloudString(id, resId, key);
        Object[] args = new Object[argsKeyAndDefaultValues.length / 2];
        for (int i = 0; i < args.length; i++) {
            String argKey = String.valueOf(argsKeyAndDefaultValues[2 * i]);
            Object defaultValue = argsKeyAndDefaultValues[2 * i + 1];
            String cloudValue = CloudConfigReader.getString(section(id), argKey, null);
            args[i] = cloudValue != null ? cloudValue : defaultValue;
        }
        return String.format(format, args);
    }
}
