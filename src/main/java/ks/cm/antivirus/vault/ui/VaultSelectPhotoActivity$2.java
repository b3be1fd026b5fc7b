package ks.cm.antivirus.vault.ui;

import android.view.View;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.vault.stats.AppLockVaultReport;

class VaultSelectPhotoActivity$2 implements View.OnClickListener {

	final private VaultSelectPhotoActivity activity;
	
	VaultSelectPhotoActivity$2(VaultSelectPhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Re-arms the first-selection report after a folder switch.
		activity.mReportSelectAction = true;
		switch (v.getId()) {
		case R.id.vault_select_menu_item_all_photo:
			activity.getSupportLoaderManager().restartLoader(1, null, activity.mCallbacks);
			// mMode is set right away, before the load finishes, so getHidePhotoMode reflects the
			// chosen folder at once.
			activity.mMode = 1;
			activity.dismissSelectMenu();
			break;
		case R.id.vault_select_menu_item_dcim:
			activity.getSupportLoaderManager().restartLoader(2, null, activity.mCallbacks);
			activity.mMode = 2;
			AppLockVaultReport report = new AppLockVaultReport(123);
			report.setSource(activity.mVaultSource);
            AppLockReporter.reportInfocRecord(report, 1);
			activity.dismissSelectMenu();
			break;
		default:
			break;
		}
	}

}
