package ks.cm.antivirus.vault.ui;

import android.view.View;

/**
 * Closes the fragment's alertDialog; handleMoveOutResult attaches it to the dialog shown when
 * RESUME_LOCAL_TASK ends with failures.
 */
class MoveFailedDismissListener implements View.OnClickListener {
    final VaultMainFragment outer;
    MoveFailedDismissListener(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void onClick(final View v) {
        this.outer.alertDialog.dismiss();
    }
}
