/*
 * In normal mode, opens the tapped photo's detail view. Positions outside the adapter's range are
 * ignored. The first visible row is saved so that refreshPhotos can scroll back to it.
 */
package ks.cm.antivirus.vault.ui;

import android.view.View;
import android.widget.AdapterView;

import ks.cm.antivirus.vault.model.VaultFileItem;
import ks.cm.antivirus.vault.stats.AppLockVaultReport;
import ks.cm.antivirus.applock.applockconfig.AppLockReporter;

class PhotoItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final LockedPhotosViewController owner;

    PhotoItemClickListener(final LockedPhotosViewController lockedphotosviewcontroller)
    {
        owner = lockedphotosviewcontroller;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
    	// The grid hands on the position without its header cells; footer cells are ignored.
		int index = i;

		if (index < 0 || index >= owner.photoAdapter.getCount())
			return;

		LockedPhotosViewController.lastVisiblePosition = owner.gridView.getFirstVisiblePosition();
		
        // A tap on the first photo (index 0) also sends report 12, or 112 in private mode.
        if (index == 0) {
			AppLockVaultReport report = new AppLockVaultReport(owner.isPrivateMode ? 112 : 12);
            report.setSource(owner.vaultSource);
            AppLockReporter.reportInfocRecord(report, 1);
        }

        VaultFileItem item = owner.photoAdapter.getFileItem(index);
        // The item's path and its index go into the detail intent.
        owner.openPhotoDetail(item.getFilePath(), item.getFileId(), index);
    }
}
