/*
 * Cancel button of the move-out dialog: it closes the dialog stored in the controller and leaves
 * the selection untouched.
 */
package ks.cm.antivirus.vault.ui;

import android.view.View;

final class MoveOutCancelListener implements android.view.View.OnClickListener {
    final LockedPhotosViewController owner;

    MoveOutCancelListener(LockedPhotosViewController lockedphotosviewcontroller1)
    {
        owner = lockedphotosviewcontroller1;
    }

    @Override
    public void onClick(View view)
    {
        owner.dialog.dismiss();
    }
}
