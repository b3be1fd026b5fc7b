/*
 * Stand-in for Google Play services' GoogleAuthUtil (com.google.android.gms.auth). Sign-in
 * stand-in: for a Google account that is on the device it hands out an opaque access token, and no
 * more; for any other name it refuses as the services do.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (TextUtils.isEmpty(scope)) {
            throw new IllegalArgumentException("Scope cannot be empty or null.");
        }
        for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return UUID.randomUUID().toString().replace("-", "");
            }
        }
        throw new GoogleAuthException("BadUsername");
    }
}
