/*
 * Picks a dialog theme: from Honeycomb on, Holo light when asActivity is true and Holo dark
 * otherwise; before Honeycomb, plain Theme_Dialog.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.annotation.TargetApi;
import android.os.Build;

public class DialogThemeProvider {
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static int getDialogTheme(boolean asActivity) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? (asActivity ? android.R.style.Theme_Holo_Light_Dialog
				: android.R.style.Theme_Holo_Dialog)
				: android.R.style.Theme_Dialog;
	}
}
