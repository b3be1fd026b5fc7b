package ks.cm.antivirus.antitheft.ui;

import android.view.View;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import ks.cm.antivirus.ui.VaultDialog;

class AntitheftAdvanceSettingActivity$8 implements View.OnClickListener {
    final VaultDialog dialog;
    final AntitheftAdvanceSettingActivity activity;

    AntitheftAdvanceSettingActivity$8(AntitheftAdvanceSettingActivity antitheftAdvanceSettingActivity, VaultDialog vaultDialog) {
        this.activity = antitheftAdvanceSettingActivity;
        this.dialog = vaultDialog;
    }

    /**
     * Turns auto-backup notifications off in both the checkbox and CmbSdkPrefs so the screen
     * matches the stored value, then closes the dialog.
     */
    @Override
    public void onClick(View v) {
        this.activity.mBackupNodifyCheckBox.setChecked(false);
        CmbSdkPrefs.getInstance().setShowAutoBackupNotification(false);
        this.dialog.dismiss();
    }
}
