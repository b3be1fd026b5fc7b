/*
 * Single instance, built once from the application context, wrapping a preference store named
 * appcfg. It keeps per-group selection flags as int bit masks, one key per group, which both the
 * setter and the query read through getChildSelectionBits.
 */
package com.drarivik.cmbackupsdk.config;

import android.content.Context;

/**
 * 应用程序配置管理类，单向例，使用全局操作上下文对象
 */
public class ConfigManager
{
    ProviderConfigStore prefs;
    private static ConfigManager instance = null;

    private ConfigManager(Context ctx)
    {
        prefs = null;
        prefs = new ProviderConfigStore("appcfg", ctx);
    }

    public static synchronized ConfigManager getInstance(Context ctx)
    {
        if (instance == null)
        {
            Context appContext = ctx.getApplicationContext();
            instance = new ConfigManager(appContext);
        }

        return instance;
    }

    public ConfigStore getPreferences()
    {
        return prefs;
    }

    public void setChildSelected(int group, int type, boolean newState)
    {
        int bits = getChildSelectionBits(group);
        int bitOpt = 1 << type;
        // Flipping, then setting or masking, always lands on the requested state: for bits 5 and
        // type 2, 5^4=1, then true gives 1|4=5 and false gives 1&(1^4)=1.
        bits ^= bitOpt;

        if (newState)
        {
            bits |= bitOpt;
        }
        else
        {
            bits &= bits ^ bitOpt;
        }

        String prefName = "select_backup_item_child1";
        if (group != 0)
        {
            prefName = "select_backup_item_child2";
        }

        prefs.setInt(prefName, bits);
    }

    private int getChildSelectionBits(int group)
    {
        // Group 0 defaults to mask 1 (type 0 selected) and group 1 to none. The group must be 0 or
        // 1, since any other value indexes past this array.
        int[] defaultBits = new int[] { 1, 0 };

        String prefName = "select_backup_item_child1";
        if (group != 0)
        {
            prefName = "select_backup_item_child2";
        }

        return prefs.getInt(prefName, defaultBits[group]);
    }

    public boolean isChildSelected(int group, int type)
    {
        int bits = getChildSelectionBits(group);
        int mask = 1 << type;
        return ((bits & mask) == mask);
    }
}
