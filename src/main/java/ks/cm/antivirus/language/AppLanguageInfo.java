package ks.cm.antivirus.language;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * A language the app shows its texts in: a language code and an optional country code, as a
 * Locale gives them (e.g. "en", "US"). English is the language to fall back on.
 */
public class AppLanguageInfo {
    public static final String DEFAULT_LANGUAGE = "en";

    private final Context mContext;
    private final String mLanguage;
    private final String mCountry;

    public AppLanguageInfo(Context context, String language, String country) {
        mContext = context;
        mLanguage = language == null ? "" : language;
        mCountry = country == null ? "" : country;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getCountry() {
        return mCountry;
    }

    /**
     * The language this info stands for, or the system's when it holds none.
     */
    public String getCurrentLanguage() {
        if (!TextUtils.isEmpty(mLanguage)) {
            return mLanguage;
        }
        Locale locale = mContext != null ? mContext.getResources().getConfiguration().locale : Locale.getDefault();
        return locale.getLanguage();
    }

    public String getDefaultLanguage() {
        return DEFAULT_LANGUAGE;
    }
}
