package ks.cm.antivirus.vault.ui;

import android.view.MotionEvent;
import android.view.View;

class VaultSelectPhotoActivity$4 implements View.OnTouchListener {
	
	final private VaultSelectPhotoActivity activity;
	
	VaultSelectPhotoActivity$4(VaultSelectPhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the leave animation runs, every grid touch is consumed.
		if (!activity.isLeaveAnimation) {
			return false;
		} else {
			return true;
		}
    }
	
}
