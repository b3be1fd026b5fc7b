package ks.cm.antivirus.vault.ui;

import android.view.View;
import android.widget.AdapterView;

class SelectModeItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final LockedPhotosViewController owner;

    SelectModeItemClickListener(final LockedPhotosViewController lockedphotosviewcontroller)
    {
        owner = lockedphotosviewcontroller;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // In selection mode a tap toggles the photo. The header offset matches the other
        // listeners, and header and footer cells are ignored.
        int hcount = owner.gridView.getHeaderViewCount();
        hcount *= owner.gridView.getNumColumns();
        //因为第一行会有一个头部,或者两个，所以把所有头部的地方都设置不可点击
		int index = i - hcount;
		if (index < 0 || index >= owner.photoAdapter.getCount())
			return;

		owner.toggleSelection(index, view);
    }
}
