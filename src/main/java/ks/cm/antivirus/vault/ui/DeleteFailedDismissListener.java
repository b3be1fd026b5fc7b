/*
 * Closes the fragment's alertDialog; handleRecoverResult attaches it to the dialog shown when
 * DOWNLOAD_RESTORE_TASK ends with failures.
 */
package ks.cm.antivirus.vault.ui;

import android.view.View;

class DeleteFailedDismissListener implements View.OnClickListener {
    final VaultMainFragment outer;
    DeleteFailedDismissListener(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void onClick(final View v) {
        this.outer.alertDialog.dismiss();
    }
}
