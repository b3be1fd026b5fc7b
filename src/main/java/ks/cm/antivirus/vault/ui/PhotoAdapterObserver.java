/*
 * Runs on every adapter data change and shows or hides the grid depending on whether it is empty.
 * The first time photos appear while the add-picture count is 0, it bumps that count, calls
 * markFirstPhotoShown and refreshes the title's red points, but only if the first photo is not yet
 * handled.
 */
package ks.cm.antivirus.vault.ui;

import android.database.DataSetObserver;

import ks.cm.antivirus.vault.util.VaultPref;

class PhotoAdapterObserver extends DataSetObserver {
    final LockedPhotosViewController owner;

    PhotoAdapterObserver(LockedPhotosViewController lockedphotosviewcontroller1)
    {
        owner = lockedphotosviewcontroller1;
    }

    @Override
    public void onChanged()
    {
        super.onChanged();
        owner.updateEmptyState(owner.photoAdapter.getCount()<=0);

        // Without a title layout nothing is recorded, so the same check runs again on the next
        // change.
        if(VaultPref.getInstance().getAddPictureCount()==0 && owner.photoAdapter.getCount()>0 && !VaultPref.getInstance().isFirstPhotoHandled()){
            if(owner.titleLayout!=null){
                VaultPref.getInstance().incrementAddPictureCount();
                VaultPref.getInstance().markFirstPhotoShown();
                owner.titleLayout.updateRedPoints();
            }
        }
    }

    @Override
    public void onInvalidated()
    {
        super.onInvalidated();
    }
}
