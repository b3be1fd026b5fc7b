/*
 * Callback for dialog button clicks; ConfirmDialogHelper passes 0 for positive, 1 for negative.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.view.View;

public interface OnDialogButtonClickListener {

	void onButtonClick(int which, View clickButton);

}
