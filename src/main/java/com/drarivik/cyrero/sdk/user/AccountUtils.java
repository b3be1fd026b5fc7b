/*
 * Reads the device's accounts through AccountManager and picks a likely primary email from their
 * names. findPrimaryEmail builds on getAccountNames, which builds on getAccounts. The
 * AccountManager calls catch any exception and yield null, and the layer above treats null as "no
 * accounts". isValidEmail filters names with a regex.
 */
package com.drarivik.cyrero.sdk.user;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.text.TextUtils;

@SuppressWarnings("UnusedDeclaration")
public class AccountUtils {
    /**
     * Returns null if the lookup throws. Otherwise it returns one type string per authenticator,
     * in the manager's order.
     */
    public static String[] getAuthenticatorTypes(Context context) {
        String[] types = null;

        AccountManager accountManager = AccountManager.get(context);
        AuthenticatorDescription[] list = null;
        try {
            list = accountManager.getAuthenticatorTypes();
        } catch (Exception e) {
        }

        if (list != null) {
            types = new String[list.length];
            for (int i = 0; i < list.length; i++) {
                types[i] = list[i].type;
            }
        }

        return types;
    }

    public static String findPrimaryEmail(Context context) {
        String emailGmail = "";
        String emailHotmail = "";
        String emailYahoo = "";
        String emailFirst = "";

        String[] accountNames = getAccountNames(context);
        if (accountNames != null) {
            for (String accountName : accountNames) {
                if (!TextUtils.isEmpty(accountName) && isValidEmail(accountName)) {
                    accountName = accountName.toLowerCase();
                    if (TextUtils.isEmpty(emailGmail) && -1 != accountName.lastIndexOf("@gmail.com")) {
                        emailGmail = accountName;
                    } else if (TextUtils.isEmpty(emailHotmail) && -1 != accountName.lastIndexOf("@hotmail.com")) {
                        emailHotmail = accountName;
                    } else if (TextUtils.isEmpty(emailYahoo) && -1 != accountName.lastIndexOf("@yahoo.com")) {
                        emailYahoo = accountName;
                    } else {
                        emailFirst = accountName;
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(emailGmail)) {
            return emailGmail;
        } else if (!TextUtils.isEmpty(emailHotmail)) {
            return emailHotmail;
        } else if (!TextUtils.isEmpty(emailYahoo)) {
            return emailYahoo;
        } else if (!TextUtils.isEmpty(emailFirst)) {
            return emailFirst;
        } else {
            // The result is never null: an empty string means no account name passed validation.
            return "";
        }
    }


    
    public static Account[] getAccounts(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] list = null;
        try {
            list = accountManager.getAccounts();
        } catch (Exception e) {
            return null;
        }
        return list;
    }

    public static String[] getAccountNames(Context context) {
        String[] names = null;
        // A null from getAccounts becomes a null result here too, which findPrimaryEmail skips.
        Account[] accounts = getAccounts(context);
        if (accounts != null) {
            names = new String[accounts.length];
            for (int i = 0; i < accounts.length; i++) {
                names[i] = accounts[i].name;
            }
        }

        return names;
    }
    
    public static boolean isValidEmail(String email) {
        boolean isValid = false;

        try {
            String exp = "^[a-zA-Z0-9]+([-_\\.]?[a-zA-Z0-9])*\\@[a-zA-Z0-9]+(\\.+[a-zA-Z]+)+$";
            isValid = email.trim().matches(exp);
        } catch (Exception e) {

        }

        return isValid;
    }
}
