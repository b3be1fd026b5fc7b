/*
 * Confirm button of the delete dialog. It sends report 16 (116 in private mode) and passes the
 * selected ids to deleteSelected. It then calls onPageSelected(1) as move-out does and turns off
 * the edit button while selectedIds is non-null. Finally it dismisses the stored dialog.
 */
package ks.cm.antivirus.vault.ui;

import android.view.View;

import ks.cm.antivirus.vault.stats.AppLockVaultReport;
import ks.cm.antivirus.applock.applockconfig.AppLockReporter;

class RemoveConfirmListener implements android.view.View.OnClickListener {
    final LockedPhotosViewController owner;

    RemoveConfirmListener(LockedPhotosViewController lockedphotosviewcontroller1)
    {
        owner = lockedphotosviewcontroller1;
    }

    @Override
    public void onClick(View view)
    {
        AppLockVaultReport report = new AppLockVaultReport(owner.isPrivateMode ? 116 : 16);
        report.setSource(owner.vaultSource);
        AppLockReporter.reportInfocRecord(report, 1);
        owner.deleteSelected();

        owner.modeController.onPageSelected(1);

        if (owner.titleLayout != null)
            if(owner.selectedIds != null && owner.selectedIds.size()>=0){
                owner.titleLayout.setVaultEditButton(false);
            }else{
                owner.titleLayout.setVaultEditButton(true);
            }
        owner.dialog.dismiss();
    }
}
