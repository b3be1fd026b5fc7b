/*
 * Handles the button on the recovery suggestion dialog built by showRecoveryPrompt. It reports the
 * click and closes the dialog, then asks the service to resume cloud work only when a vault
 * password exists and isPhototrimLoggedIn() is true; otherwise the click just closes the dialog.
 */
package ks.cm.antivirus.vault.ui;

import android.view.View;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.vault.service.VaultServiceClient;
import ks.cm.antivirus.vault.stats.BackupNetworkReport;
import ks.cm.antivirus.vault.util.VaultUtil;

class BackupClickListener implements View.OnClickListener {
    final VaultMainFragment outer;
    BackupClickListener(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void onClick(final View v) {
        AppLockReporter.reportInfocRecord(new BackupNetworkReport(14), 1);
        if (this.outer.suggestDialog != null) {
            this.outer.suggestDialog.dismiss();
        }
        if (VaultUtil.hasVaultPassword()) {
            if (CmbSdkPrefs.getInstance()
                    .isPhototrimLoggedIn()) {
                VaultServiceClient.sendResumeCloud();
            }
        }
    }
}
