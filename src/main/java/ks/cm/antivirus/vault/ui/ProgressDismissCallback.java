/*
 * Runs when the move-in finish animation ends. It shows the finished state, loads the photos with
 * the moved count, then zeroes pendingCount so the count isn't reused.
 */
package ks.cm.antivirus.vault.ui;

import ks.cm.antivirus.vault.widgets.OnLoadingEndListener;

class ProgressDismissCallback implements OnLoadingEndListener {
    final VaultMainFragment outer;
    ProgressDismissCallback(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void onLoadingEnd() {
        this.outer.showMoveFinished();
        this.outer.listPresenter.loadPhotos(true, this.outer.pendingCount, true);
        this.outer.pendingCount = 0;
    }
}
