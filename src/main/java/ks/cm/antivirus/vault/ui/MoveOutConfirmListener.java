/*
 * Confirm button of the move-out dialog. It passes the selected ids to moveOutSelected, calls
 * onPageSelected(1) on the controller, and turns off the edit button while selectedIds is
 * non-null. It then dismisses the stored dialog.
 */
package ks.cm.antivirus.vault.ui;

import android.view.View;

class MoveOutConfirmListener implements android.view.View.OnClickListener {
    final LockedPhotosViewController owner;

    MoveOutConfirmListener(LockedPhotosViewController lockedphotosviewcontroller1)
    {
        owner = lockedphotosviewcontroller1;
    }

    @Override
    public void onClick(View view)
    {
        owner.moveOutSelected();
        owner.modeController.onPageSelected(1);
        if (owner.titleLayout != null) {
            if(owner.selectedIds != null && owner.selectedIds.size()>=0){
                owner.titleLayout.setVaultEditButton(false);
            }else{
                owner.titleLayout.setVaultEditButton(true);
            }
        }
        owner.dialog.dismiss();
    }
}
