package ks.cm.antivirus.antitheft.ui;

import android.view.View;

import ks.cm.antivirus.ui.VaultDialog;

class AntitheftAdvanceSettingActivity$7 implements View.OnClickListener {
    final VaultDialog dialog;
    final AntitheftAdvanceSettingActivity activity;

    AntitheftAdvanceSettingActivity$7(AntitheftAdvanceSettingActivity antitheftAdvanceSettingActivity, VaultDialog vaultDialog) {
        this.activity = antitheftAdvanceSettingActivity;
        this.dialog = vaultDialog;
    }

    /**
     * Only closes the dialog this listener was built with. No setting or activity state changes
     * here.
     */
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
