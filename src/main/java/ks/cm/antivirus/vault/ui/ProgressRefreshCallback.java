/*
 * Runs when the move-out finish animation ends and posts refreshTask, which closes the dialog and
 * reloads the list.
 */
package ks.cm.antivirus.vault.ui;

import ks.cm.antivirus.vault.widgets.OnLoadingEndListener;

class ProgressRefreshCallback implements OnLoadingEndListener {
    final VaultMainFragment outer;
    ProgressRefreshCallback(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void onLoadingEnd() {
        this.outer.uiHandler.post(this.outer.refreshTask);
    }
}
