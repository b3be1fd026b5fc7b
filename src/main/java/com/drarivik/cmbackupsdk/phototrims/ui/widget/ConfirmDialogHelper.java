/*
 * Wraps an AlertDialog and passes clicks on its positive and negative button views to an
 * OnDialogButtonClickListener, dismissing the dialog first.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.app.AlertDialog;
import android.view.View;

public class ConfirmDialogHelper implements android.view.View.OnClickListener {

	private OnDialogButtonClickListener listener;
	private View positiveButton;
	private View negativeButton;
	private AlertDialog dialog;

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (v == positiveButton) {
			if (listener != null) {
				listener.onButtonClick(0, v);
			}
		} else if (v == negativeButton) {
			if (listener != null) {
				listener.onButtonClick(1, v);
			}
		}
	}
}
