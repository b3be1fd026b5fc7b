package ks.cm.antivirus.vault.ui;

import android.view.View;
import android.widget.AdapterView;

import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.vault.stats.AppLockVaultReport;
import ks.cm.antivirus.vault.util.VaultUtil;

class VaultSelectPhotoActivity$5 implements AdapterView.OnItemClickListener {
	
	final private VaultSelectPhotoActivity activity;
	
	VaultSelectPhotoActivity$5(VaultSelectPhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            // Each grid cell's tag must be a PhotoViewHolder.
            PhotoViewHolder viewHolder = (PhotoViewHolder) view.getTag();
            String uniqueIdentifier = activity.buildIdentifier(viewHolder.fileId, viewHolder.filePath);
            
            if (activity.mSelectedPhotoIdentifier.contains(uniqueIdentifier)) {
                activity.mSelectedPhotoIdentifier.remove(uniqueIdentifier);
                activity.updateSelectedView(viewHolder, false);
            } else {
                // Capacity is checked with the count before adding. When space is short, the
                // dialog shows, and the selection and button text stay unchanged.
                if (VaultUtil.isSpaceInsufficient(activity.mSelectedPhotoIdentifier.size())) {
                    activity.showPhotoExceedDialog();
                    return;
                }
                activity.mSelectedPhotoIdentifier.add(uniqueIdentifier);
                activity.updateSelectedView(viewHolder, true);
            }
            activity.updateMoveButtonText();

            // Sent once, when the selection first reaches one item. A folder switch in the menu
            // re-arms it.
            if (activity.mReportSelectAction) {
                if (null != activity.mSelectedPhotoIdentifier && activity.mSelectedPhotoIdentifier.size() == 1) {
                    activity.mReportSelectAction = false;
                    AppLockVaultReport report = 
                            new AppLockVaultReport(activity.mIsSupportHidePhoto ? activity.getHidePhotoMode() : 3);
                    report.setSource(activity.mVaultSource);
                    AppLockReporter.reportInfocRecord(report, 1);
                }
            }
        }
    }
	
}
