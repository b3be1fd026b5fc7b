package ks.cm.antivirus.antitheft;

import ks.cm.antivirus.antitheft.bean.AntiTheftInfo;
import ks.cm.antivirus.main.GlobalPref;

import org.json.JSONObject;

/**
 * Keeps the last remote lock order (unlock password, contact email and number, token) in
 * GlobalPref, so that the lock screen can show it again after a restart.
 */
public class OrderDataStorage {
    private static final String KEY = "antitheft_lock_order";

    public static void save(AntiTheftInfo info) {
        if (info == null) {
            clear();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("id", info.getId());
            json.put("name", info.getName());
            json.put("code", info.getCode());
            json.put("extra", info.getExtra());
            GlobalPref.getInstance().putString(KEY, json.toString());
        } catch (Exception e) {
        }
    }

    /** The saved order, or null when none was saved. */
    public static AntiTheftInfo load() {
        String saved = GlobalPref.getInstance().getString(KEY, "");
        if (saved == null || saved.length() == 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            AntiTheftInfo info = new AntiTheftInfo();
            info.setId(json.has("id") ? json.getString("id") : null);
            info.setName(json.has("name") ? json.getString("name") : null);
            info.setCode(json.has("code") ? json.getString("code") : null);
            info.setExtra(json.has("extra") ? json.getString("extra") : null);
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public static void clear() {
        GlobalPref.getInstance().putString(KEY, "");
    }
}
