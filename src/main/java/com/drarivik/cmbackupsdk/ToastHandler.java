/*
 * Host hook that BackupToast.show2 calls with the context, non-null text and duration in place of
 * the platform toast.
 */
package com.drarivik.cmbackupsdk;

import android.content.Context;

public interface ToastHandler {
	public void show(Context context, CharSequence text, int duration);
}
