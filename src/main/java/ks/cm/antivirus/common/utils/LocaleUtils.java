package ks.cm.antivirus.common.utils;

import java.util.Locale;

public class LocaleUtils {

    /**
     * The language the app shows, which NetworkUtils.applyLanguage makes the default locale.
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
