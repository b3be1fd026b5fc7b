/*
 * Preference store for the SDK, named after the package plus a fixed suffix and shared as one
 * lazily built instance. getInstance records an application context in a static field before
 * touching SdkPreferencesHolder. The holder's class initialization builds the instance from that
 * field, so the context seen on the first successful call fixes the instance, and later contexts
 * only overwrite the field.
 */
package com.drarivik.cmbackupsdk.config;

import android.content.Context;
import android.content.res.Configuration;

import com.drarivik.c.layout.LocaleInfo;
import com.drarivik.cmbackupsdk.provider.CmbSdkConfigProvider;

/**
 * 配置文件读写器
 */
public class SdkPreferences extends ProviderConfigStore
{
    static Context appContext = null;

    SdkPreferences(Context ctx)
    {
        this(new String(ctx.getPackageName() + "_cmbackupsdk_preferences"), ctx);
    }

    public SdkPreferences(String preferencesName, Context ctx)
    {
        super(preferencesName, ctx);
    }

    public static SdkPreferences getInstance(Context ctx)
    {
        SdkPreferences retVal = null; 
        // A caller context wins; otherwise the one held by CmbSdkConfigProvider is used, and with
        // neither the method returns null.
        if (ctx != null)
        {
            appContext = ctx.getApplicationContext();
            retVal = SdkPreferencesHolder.DEFAULT;
        }
        else if (CmbSdkConfigProvider.mContext != null)
        {
            appContext = CmbSdkConfigProvider.mContext;
            retVal = SdkPreferencesHolder.DEFAULT;
        }
        return retVal;
    }

    public void setLastNotificationTime(long time)
    {
        setLong("last_notification_sys_time", time);
    }

    public LocaleInfo getLocale(Context ctx)
    {
        String language = getString("language_selected", LocaleInfo.DEFAULT_LANGUAGE);
        String country = getString("country_selected", LocaleInfo.COUNTRY_DEFAULT);

        // The default marker means no explicit choice was stored, so the device's current locale
        // supplies the value.
        if (language.equalsIgnoreCase(LocaleInfo.DEFAULT_LANGUAGE))
        {
            Configuration config = ctx.getResources().getConfiguration();
            language = config.locale.getLanguage();
        }

        if (country.equalsIgnoreCase(LocaleInfo.COUNTRY_DEFAULT))
        {
            Configuration config = ctx.getResources().getConfiguration();
            country = config.locale.getCountry();
        }

        return new LocaleInfo(language, country);
    }
}
