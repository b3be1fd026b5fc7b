/*
 * Clears dialogShowing under dialogLock when a move-out or delete dialog closes, so
 * TitleClickListener can open the next one.
 */
package ks.cm.antivirus.vault.ui;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final VaultMainFragment outer;
    DialogDismissListener(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void onDismiss(final DialogInterface dialog) {
        synchronized(outer.dialogLock) {
            outer.dialogShowing = false;
        }
    }
}
