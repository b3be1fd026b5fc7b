/*
 * Reports whether the app's current locale language appears in a configured list of languages that
 * support contact sorting. It reads resources through BackupSdk.appContext, so that must be set
 * before the call.
 */
package com.drarivik.cyrero.util;

import android.content.res.Resources;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.StringResources;

public class LanguageChecker {

    public static boolean isContactSortLanguage() {
        Resources resource = BackupSdk.appContext.getResources();
        String curLanguage = resource.getConfiguration().locale.getLanguage();
        String[] sortCapablelanguages = resource.getStringArray(StringResources.contact_sort_language);
        for (String lan : sortCapablelanguages) {
            // The comparison is an exact, case-sensitive match against the bare language code.
            if (curLanguage.equals(lan))
                return true;
        }
        return false;
    }
}
