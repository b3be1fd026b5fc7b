/*
 * Cancel button of the delete dialog: it closes the dialog stored in the controller and leaves the
 * selection as it was.
 */
package ks.cm.antivirus.vault.ui;

import android.view.View;

final class RemoveDialogCancelListener implements android.view.View.OnClickListener {
    final LockedPhotosViewController owner;

    RemoveDialogCancelListener(LockedPhotosViewController lockedphotosviewcontroller1)
    {
        owner = lockedphotosviewcontroller1;
    }

    @Override
    public void onClick(View view)
    {
        owner.dialog.dismiss();
    }
}
