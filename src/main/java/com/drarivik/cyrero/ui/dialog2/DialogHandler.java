/*
 * Handler that runs dialog button clicks and dismiss requests on its looper, keeping only a weak
 * reference to the dialog.
 */
package com.drarivik.cyrero.ui.dialog2;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class DialogHandler extends Handler {
	private WeakReference<DialogInterface> dialogRef;

	public DialogHandler(DialogInterface dialog) {
		dialogRef = new WeakReference<DialogInterface>(dialog);
	}

	// button messages carry the click listener in obj; message 1 carries the dialog to dismiss
	@Override
	public void handleMessage(Message msg) {
		// Messages without an obj are dropped. Case 1 cannot clash with the button constants,
		// which are negative.
		if (msg == null || msg.obj == null) {
			return;
		}

		switch (msg.what) {
		case DialogInterface.BUTTON_POSITIVE:
		case DialogInterface.BUTTON_NEUTRAL:
		case DialogInterface.BUTTON_NEGATIVE:
			if (dialogRef == null) {
				break;
			}

			DialogInterface dialog = dialogRef.get();
			// The click is skipped once the dialog has been garbage collected.
			if (dialog != null) {
				((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
			}
			break;

		case 1:
			((DialogInterface) msg.obj).dismiss();
		}
	}
}
