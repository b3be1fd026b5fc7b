/*
 * Runs on the thread that onCreate starts and checks VaultUtil.needsRecovery() off the UI thread;
 * only a positive result is posted to uiHandler to show a dialog.
 */
package ks.cm.antivirus.vault.ui;

import ks.cm.antivirus.vault.util.VaultUtil;

class BackupCheckRunnable implements Runnable {
    final VaultMainFragment outer;
    BackupCheckRunnable(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void run() {
        boolean needRecovery = false;
        if( VaultUtil.needsRecovery()) {
            needRecovery = true;
        }
        if( needRecovery ) {
            this.outer.uiHandler.post(new BackupCheckPostRunnable(this));
        }
    }
}
