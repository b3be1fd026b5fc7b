package com.drarivik.krcmd.ui;

import android.content.Context;

import com.drarivik.krcmd.locale.LocaleCodeRegistry;

/**
 * The language the host app shows (not the phone's), as its language provider gives it.
 */
public class TokenErrorDialogHelper {

    public static String getCmLanguage(Context context) {
        return LocaleCodeRegistry.getLocaleCode();
    }
}
