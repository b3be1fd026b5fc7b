package ks.cm.antivirus.vault.ui;

import android.view.MotionEvent;
import android.view.View;

class VaultSelectPhotoActivity$9 implements View.OnTouchListener {
	
	final private VaultSelectPhotoActivity activity;
	
	VaultSelectPhotoActivity$9(VaultSelectPhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the menu closes it. Returning false lets the menu items still receive their
		// clicks.
		if (activity.mSelectMenuPop != null && activity.mSelectMenuPop.isShowing()) {
			activity.mSelectMenuPop.dismiss();
		}
		return false;
	}
	
}
