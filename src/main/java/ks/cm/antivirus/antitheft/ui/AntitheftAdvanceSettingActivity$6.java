package ks.cm.antivirus.antitheft.ui;

import android.view.View;

import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.ui.VaultDialog;

class AntitheftAdvanceSettingActivity$6 implements View.OnClickListener {
    final VaultDialog dialog;
    final AntitheftAdvanceSettingActivity activity;

    AntitheftAdvanceSettingActivity$6(AntitheftAdvanceSettingActivity antitheftAdvanceSettingActivity, VaultDialog vaultDialog) {
        this.activity = antitheftAdvanceSettingActivity;
        this.dialog = vaultDialog;
    }

    /**
     * Clears wipe-data in both the checkbox and GlobalPref so the screen matches the stored
     * switch, then closes the dialog.
     */
    @Override
    public void onClick(View v) {
        this.activity.mEraseCheckBox.setChecked(false);
        GlobalPref.getInstance().setWipeDataSwitch(false);
        this.dialog.dismiss();
    }
}
