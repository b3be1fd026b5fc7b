/*
 * Holds toast text, context and duration, and shows them through the ToastHandler registered in
 * BackupSdk, or through the platform Toast when no handler is set.
 */
package com.drarivik.cmbackupsdk;

import android.content.Context;
import android.widget.Toast;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

public class BackupToast {
	private Context context;
	private CharSequence message;
	private int duration;

	private BackupToast(Context context, CharSequence charSequence, int duration) {
		this.context = context;
		this.message = charSequence;
		this.duration = duration;
	}

	public static BackupToast makeText(Context context, CharSequence text, int duration) {
		return new BackupToast(context, text, duration);
	}

	public static BackupToast makeTextFromResource(Context context, int resId,
			int duration) {
		// The resource text is read at creation time, so an unknown id throws from getString here
		// rather than when the toast is shown.
		return new BackupToast(context, context.getString(resId), duration);
	}

	public void show2() {
		if (BackupSdk.toastHandler != null) {
			// With a handler, null text is logged and nothing is shown.
			if (this.message != null) {
				BackupSdk.toastHandler.show(this.context, this.message,
						this.duration);
			} else {
				Logger.info(LogModule.backup, "invalid argument.");
			}
		} else {
			Logger.info(LogModule.backup, "use default toast interface.");
			// The fallback passes the message as it is, without the null check done for the
			// handler.
			Toast.makeText(this.context, this.message, this.duration).show();
		}
	}
}
