/*
 * Closes the fragment's alertDialog; handleDeleteResult attaches it to the dialog shown when
 * DELETE_PHOTOS_TASK ends with failures.
 */
package ks.cm.antivirus.vault.ui;

import android.view.View;

class DecryptResultDismissListener implements View.OnClickListener {
    final VaultMainFragment outer;
    DecryptResultDismissListener(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void onClick(final View v) {
        outer.alertDialog.dismiss();
    }
}
