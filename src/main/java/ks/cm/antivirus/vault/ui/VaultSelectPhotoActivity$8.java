package ks.cm.antivirus.vault.ui;

import android.view.View;

class VaultSelectPhotoActivity$8 implements View.OnClickListener {
	
	final private VaultSelectPhotoActivity activity;
	
	VaultSelectPhotoActivity$8(VaultSelectPhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The OK button only closes the dialog.
		activity.closeExceedDialog();
	}
	
}
