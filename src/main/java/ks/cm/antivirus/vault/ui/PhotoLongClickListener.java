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
        // Each header fills a full row, so header count × columns positions come before photo 0.
        // With 1 header and 3 columns, position 3 is photo 0.
        int hcount = owner.gridView.getHeaderViewCount();
        hcount *= owner.gridView.getNumColumns();
        //因为第一行会有一个头部,或者两个，所以把所有头部的地方都设置不可点击
		int index = i - hcount;
		// Returning false leaves long presses on header or footer cells unconsumed.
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
