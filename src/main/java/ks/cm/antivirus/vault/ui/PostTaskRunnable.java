/*
 * Runs as delayedRefreshTask, which ContentCallback posts two seconds after completion. It closes
 * any progress dialog that is showing and clears the reference. It schedules checkLoginTask 500 ms
 * later when the backup guide hasn't been shown, exactly one picture has been added and there is
 * no backup login. It then re-enables the edit, backup and menu title buttons.
 */
package ks.cm.antivirus.vault.ui;

import android.view.ViewGroup;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import ks.cm.antivirus.vault.util.VaultPref;

class PostTaskRunnable implements Runnable {
    final VaultMainFragment outer;
    PostTaskRunnable(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void run() {
        if (outer.progressView != null && outer.progressView.isShowing()) {
            outer.progressView.dismiss((ViewGroup) outer.getView());
            outer.progressView = null;
        }
        if (!VaultPref.getInstance()
                .isBackupGuideShown()
                && VaultPref.getInstance()
                        .getAddPictureCount() == 1) {
            if (!CmbSdkPrefs.getInstance()
                    .isPhototrimLoggedIn()) {
                outer.uiHandler.postDelayed(outer.checkLoginTask, 500);
            }
        }
        if (outer.titleLayout != null) {
            outer.titleLayout.setVaultEditButton(true);
            outer.titleLayout.setVaultBackupButton(true);
            outer.titleLayout.setMenuButton(true);
        }
    }
}
