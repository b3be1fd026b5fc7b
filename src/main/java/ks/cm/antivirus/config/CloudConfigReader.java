/*
 * Reads typed values out of cloud config entries whose data is JSON text. Each getter calls
 * fetchConfig to pick one entry for the section, parses that entry's data and looks up the key.
 * Any failure along the way, such as no entries, unparsable data or a missing key, ends in the
 * caller's default.
 */
package ks.cm.antivirus.config;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfigManager;
import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * You can query a value for given section & key. If there are two or more config entries for given section,
 * the first entry containing the key is used, otherwise the first entry.
 */
public class CloudConfigReader {
    public static String getString(String section, String key, String defaultValue) {
        try {
            ConfigInfo configInfo = fetchConfig(section, key);

            JSONObject json = new JSONObject(configInfo.getData());
            // The null fallback tells an absent key apart from a present value, so only a missing
            // key falls through to defaultValue.
            String value = json.optString(key, null);
            if (value != null) return value;
        } catch (Exception ignored) {
        }

        return defaultValue;
    }

    public static boolean getBoolean(String section, String key, boolean defaultValue) {
        try {
            ConfigInfo configInfo = fetchConfig(section, key);

            JSONObject json = new JSONObject(configInfo.getData());
            String value = json.optString(key, null);
            // Every value except "0" in any case is true: "0" gives false, while "1", "false" or
            // "" give true.
            if (value != null) return !value.equalsIgnoreCase("0");
        } catch (Exception ignored) {
        }

        return defaultValue;
    }

    public static int getInt(String section, String key, int defaultValue) {
        try {
            ConfigInfo configInfo = fetchConfig(section, key);

            JSONObject json = new JSONObject(configInfo.getData());
            // optInt also returns defaultValue when the value cannot be read as a number.
            return json.optInt(key, defaultValue);
        } catch (Exception ignored) {
        }

        return defaultValue;
    }

    private static ConfigInfo fetchConfig(String section, String key) throws Exception {
        List<ConfigInfo> configs = CloudConfigManager.getInstance().getConfigs(9, section);
        if (configs == null) throw new Exception("No config");
        if (configs.size() <= 0) throw new Exception("No config");

        // With several entries, the first whose data has the key wins; if none has it, the first
        // entry comes back and the getter then uses its default. If any entry's data fails to
        // parse, the lookup throws and the default is used.
        if (configs.size() > 1) {
            for (ConfigInfo configInfo : configs) {
                JSONObject json = new JSONObject(configInfo.getData());
                if (json.has(key)) return configInfo;
            }
            return configs.get(0);
        } else {
            return configs.get(0);
        }
    }
}
