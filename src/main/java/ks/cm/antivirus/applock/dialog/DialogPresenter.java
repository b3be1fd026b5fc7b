/*
 * Strategy for displaying an AppLockDialog's view, tracking whether it is shown, and reporting
 * dismissal.
 */
package ks.cm.antivirus.applock.dialog;

import android.content.DialogInterface;
import android.view.View;

public interface DialogPresenter {
	void show(AppLockDialog dialog, View contentView);
	void dismiss(AppLockDialog dialog);
	boolean isShowing();
	void setOnDismissListener(DialogInterface.OnDismissListener listener);
}
