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
        // In selection mode a tap toggles the photo. The grid hands on the position without its
        // header cells; footer cells are ignored.
		int index = i;
		if (index < 0 || index >= owner.photoAdapter.getCount())
			return;

		owner.toggleSelection(index, view);
    }
}
