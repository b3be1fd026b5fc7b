package ks.cm.antivirus.vault.ui;

import ks.cm.antivirus.vault.model.ImageCallback;

class ContentCallback implements ImageCallback {
    final VaultMainFragment outer;
    ContentCallback(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void onComplete() {
        // Post a delayed reloading request to show latest data.
        outer.uiHandler.postDelayed(outer.delayedRefreshTask, 2 * 1000);
    }
}
