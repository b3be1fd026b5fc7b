package ks.cm.antivirus.vault.ui;

import android.view.View;
import android.widget.AdapterView;

import ks.cm.antivirus.vault.stats.AppLockVaultReport;
import ks.cm.antivirus.applock.applockconfig.AppLockReporter;

class PhotoLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
	final LockedPhotosViewController owner;

    PhotoLongClickListener(final LockedPhotosViewController lockedphotosviewcontroller)
    {
        owner = lockedphotosviewcontroller;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        boolean flag = true;
        // The grid hands on the position without its header cells, so 0 is the first photo.
		int index = i;
		// Returning false leaves long presses on footer cells unconsumed.
		if (index < 0 || index >= owner.photoAdapter.getCount())
            return false;
        AppLockVaultReport report = new AppLockVaultReport(owner.isPrivateMode ? 113 : 13);
        report.setSource(owner.vaultSource);
        AppLockReporter.reportInfocRecord(report, 1);
        // Page 2 is requested before the pressed photo is toggled.
        owner.modeController.onPageSelected(2);
        owner.toggleSelection(index, view);
		return flag;
    }
}
