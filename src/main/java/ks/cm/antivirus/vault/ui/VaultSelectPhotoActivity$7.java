package ks.cm.antivirus.vault.ui;

import android.view.animation.Animation;

class VaultSelectPhotoActivity$7 implements Animation.AnimationListener {
	
	final private VaultSelectPhotoActivity activity;
	
	VaultSelectPhotoActivity$7(VaultSelectPhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Both flags are cleared before closing the page.
		activity.isLeaveAnimation = false;
		activity.mProcessingAddAction = false;
		activity.finish();
	}
	
}
