package ks.cm.antivirus.vault.ui;

import android.view.View;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.vault.stats.AppLockVaultReport;
import ks.cm.antivirus.vault.util.VaultLog;

class VaultSelectPhotoActivity$6 implements View.OnClickListener {
	
	final private VaultSelectPhotoActivity activity;
	
	VaultSelectPhotoActivity$6(VaultSelectPhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.custom_title_layout_left: {
                // Ignored while the leave animation runs.
                if (!activity.isLeaveAnimation) {
                    activity.finish();
                }
                break;
            }
            case R.id.title_btn_select_dir: {
                activity.toggleSelectMenu(v);
                break;
            }
            case R.id.applock_vault_hide_photo_btn: {
                // The flag is set before addPhotosToVault and cleared only when the animation ends
                // or nothing animates, so repeated taps are skipped.
                if (activity.mProcessingAddAction) {
                    VaultLog.log("Vault.SelectPhoto", "Skip process add action continously.");
                    return;
                }
                activity.mProcessingAddAction = true;
                
                AppLockVaultReport report = 
                        new AppLockVaultReport(activity.mIsSupportHidePhoto ? 104 : 4);
                report.setSource(activity.mVaultSource);
                AppLockReporter.reportInfocRecord(report, 1);
                
                // Send photos to vault
                activity.addPhotosToVault();
                break;
            }
            default: {
                break;
            }
        }
    }
	
}
