/*
 * Reads Google account names through AccountManager and builds Account objects of type
 * "com.google" for callers. getGoogleAccount prefers an email saved in GlobalPref and falls back
 * to the first account on the phone. getFirstGoogleAccountName also writes the names of all phone
 * accounts back into GlobalPref. Exceptions from the account service are swallowed, so callers see
 * null instead of an exception.
 */
package ks.cm.antivirus.common.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.main.GlobalPref;

/**
 * Account related utils.
 */
public class AccountUtils {

    private static final String TAG = AccountUtils.class.getSimpleName();

    /**
     * Returns the first account's name, or null when there are no accounts or the lookup throws.
     * As a side effect it stores all names, each followed by ";", for example "a@x;b@y;".
     */
    public static String getFirstGoogleAccountName(Context context) {
        String accountName = null;
        try {
            AccountManager mgr = AccountManager.get(context);
            Account[] accts = mgr.getAccountsByType("com.google");
            if (accts.length > 0) {
                accountName = accts[0].name;
                StringBuffer googleAccounts = new StringBuffer();
                for (int i = 0; i < accts.length; i++) {
                    googleAccounts.append(accts[i].name).append(";");
                }
                GlobalPref.getInstance().setGoogleAccountInPhone(googleAccounts.toString());
            }
        } catch (Exception e) {
        }

        return accountName;
    }

    public static List<String> getGoogleAccountNames(Context context) {
        try {
            AccountManager mgr = AccountManager.get(context);
            Account[] accts = mgr.getAccountsByType("com.google");
            // Returns null, not an empty list, when there are no accounts or the lookup fails, so
            // callers must check for null.
            if (accts != null && accts.length > 0) {
                List<String> names = new ArrayList<String>();
                for (int i = 0; i < accts.length; i++) {
                    names.add(accts[i].name);
                }
                return names;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取Google帐号。<br>
     * 先从保存的Google帐号中查找，若不存在再从手机Google帐号查找
     */
    public static Account getGoogleAccount(Context context) {
        // A saved email wins even when that account is no longer on the phone, because the phone
        // is only consulted when nothing is saved.
        Account account = getSavedGoogleAccount(context);
        if (account == null) {
            String accountName = getFirstGoogleAccountName(context);
            if (accountName != null)
                account = new Account(accountName, "com.google");
        }
        return account;
    }

    /**
     * 获取保存的Google帐号
     * 
     * @return 保存的Google帐号
     */
    public static Account getSavedGoogleAccount(Context activity) {
        String email = GlobalPref.getInstance().getAntiThiefGcmEmail();
        // A null or empty saved email counts as no saved account.
        if (TextUtils.isEmpty(email)) {
            return null;
        }
        return new Account(email, "com.google");
    }
}
