package com.drarivik.krcmd.locale;

import com.drarivik.krcmd.config.RcmdLanguageProvider;

import java.util.Locale;

/**
 * Holds the host's language provider; without one the system locale is used.
 */
public class LocaleCodeRegistry {
    private static volatile RcmdLanguageProvider sProvider;

    public static void setProvider(RcmdLanguageProvider provider) {
        sProvider = provider;
    }

    public static String getLocaleCode() {
        RcmdLanguageProvider p = sProvider;
        if (p != null) {
            return p.getLocaleCode();
        }
        Locale l = Locale.getDefault();
        return l.getLanguage() + "_" + l.getCountry();
    }
}
