/*
 * Runs as the fragment's checkLoginTask, which PostTaskRunnable posts; when
 * VaultUtil.sdkAtLeastTen is set it marks the backup guide as shown.
 */
package ks.cm.antivirus.vault.ui;

import ks.cm.antivirus.vault.util.VaultPref;
import ks.cm.antivirus.vault.util.VaultUtil;

class AutoRefreshRunnable implements Runnable {
    final VaultMainFragment outer;
    AutoRefreshRunnable(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void run() {
        if (VaultUtil.sdkAtLeastTen) {
            VaultPref.getInstance().markBackupGuideShown();
        }
    }
}
