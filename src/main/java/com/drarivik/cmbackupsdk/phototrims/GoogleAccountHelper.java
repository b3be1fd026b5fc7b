/*
 * Reads the names of com.google accounts from AccountManager, and reports a usable Google account
 * only when GoogleLoginHelper says Google Play is available and at least one such account exists.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAccountHelper {
	public static boolean hasUsableGoogleAccount(Context context) {
		// Play availability is checked first; when it is false, accounts are never queried.
		return GoogleLoginHelper.isGooglePlayAvailable(context)
				&& hasGoogleAccount(context);
	}

	public static boolean hasGoogleAccount(Context context) {
		List<String> googleAccountNames = getGoogleAccountNames(context);
		return googleAccountNames != null && googleAccountNames.size() > 0;
	}

	public static List<String> getGoogleAccountNames(Context context) {
		List<String> accountNames = null;
		try {
			AccountManager accountManager = AccountManager.get(context);
			Account[] accounts = accountManager
					.getAccountsByType("com.google");
			if (accounts != null && accounts.length > 0) {
				accountNames = new ArrayList<String>();
				for (int i = 0; i < accounts.length; i++) {
					accountNames.add(accounts[i].name);
				}
			}
		} catch (Exception e) {
		}

		// Null, not an empty list, when there are no accounts or AccountManager throws;
		// hasGoogleAccount treats both as no account.
		return accountNames;
	}
}
