/*
 * Shows an app-lock view in a new centered ShowDialog on each call to show, and chooses an overlay
 * window type when the context is not an Activity. The dismiss listener is stored and applied only
 * when show runs. Dismiss and isShowing act on the most recently created dialog, whichever
 * AppLockDialog is passed.
 */
package ks.cm.antivirus.applock.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.applock.applockconfig.AppLockUtils;
import ks.cm.antivirus.applock.applockconfig.FeatureGate;
import ks.cm.antivirus.main.ShowDialog;

public class DefaultDialogPresenter implements DialogPresenter {
	private ShowDialog dialog = null;
	private Context context;
	private int style = -1;

	private DialogInterface.OnShowListener showListener;
	private DialogInterface.OnCancelListener cancelListener;
	private DialogInterface.OnDismissListener dismissListener;
	private DialogInterface.OnKeyListener keyListener;

	private boolean cancelOnTouchOutside;

	public DefaultDialogPresenter(Context context) {
		this.context = context;
	}

	@Override
	public void show(AppLockDialog appLockDialog, View contentView) {
		// From here the field refers only to this new dialog, so dismiss and isShowing no longer
		// reach one from an earlier show.
		dialog = new ShowDialog(context, R.style.dialog, contentView, true);

		dialog.setPosition(Gravity.CENTER, 0, 0);
		dialog.setCanceledOnTouchOutside(false);

		// If no mode is enabled or none is active, for example all three flags false, the window
		// becomes TYPE_SYSTEM_ALERT. With a mode active and the feature unavailable it becomes
		// TYPE_TOAST. Otherwise ShowDialog keeps its own type.
		if (!(context instanceof Activity)) {
			boolean isModeAEnabled = AppLockUtils.isModeAEnabled();
			boolean isModeBEnabled = AppLockUtils.isModeBEnabled();
			boolean isModeCEnabled = AppLockUtils.isModeCEnabled();

			boolean isModelNone = !(isModeAEnabled || isModeBEnabled || isModeCEnabled)
					|| !AppLockUtils.isAnyModeActive();

			if (isModelNone) {
				dialog.setWindowType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			} else {
				boolean isFeatureAvailable = FeatureGate.isFeatureAvailable();
				if (!isFeatureAvailable) {
					dialog.setWindowType(WindowManager.LayoutParams.TYPE_TOAST);
				}
			}
		}

		// A style other than -1 overrides the type chosen above.
		if (-1 != style) {
			dialog.setWindowType(style);
		}

		if (dismissListener != null) {
			dialog.setOnDismissListener(dismissListener);
		}
		if (showListener != null) {
			dialog.setOnShowListener(showListener);
		}
		if (cancelListener != null) {
			dialog.setOnCancelListener(cancelListener);
		}
		if (keyListener != null) {
			dialog.setOnKeyListener(keyListener);
		}
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);

		// Showing on a finishing Activity is skipped, so the dialog is built but never displayed.
		if (dialog != null) {
			if (context instanceof Activity) {
				if (!((Activity) context).isFinishing()) {
					dialog.show();
				}
			} else {
				dialog.show();
			}
		}

	}

	@Override
	public void dismiss(AppLockDialog dialog) {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}

	@Override
	public boolean isShowing() {
		return dialog == null ? false : dialog.isShowing();
	}

	@Override
	public void setOnDismissListener(
			android.content.DialogInterface.OnDismissListener listener) {
		// Takes effect only on the next show, not on a dialog already displayed.
		dismissListener = listener;
	}
}
