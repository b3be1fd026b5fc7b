package ks.cm.antivirus.antitheft.ui;

import android.view.View;

import com.cleanmaster.security.util.NetworkUtil;
import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import ks.cm.antivirus.ui.VaultDialog;

class AntitheftAdvanceSettingActivity$18 implements View.OnClickListener {
    final VaultDialog dialog;
    final AntitheftAdvanceSettingActivity activity;

    AntitheftAdvanceSettingActivity$18(AntitheftAdvanceSettingActivity antitheftAdvanceSettingActivity, VaultDialog vaultDialog) {
        this.activity = antitheftAdvanceSettingActivity;
        this.dialog = vaultDialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the follow-up dialog opens. Which follow-up appears depends on network
        // availability at click time.
        this.dialog.dismiss();
        if (NetworkUtil.isNetworkAvailable(this.activity)) {
            this.activity.showDeactiveProcessDialog();
        } else {
            this.activity.showDeactiveNoNetworkDialog();
        }
        // Switches to Wi-Fi only: the radio, the stored pref and the warning (8 is View.GONE)
        // change together. A throw skips the remaining steps.
        try {
            this.activity.mNetworkSettingGroup.check(R.id.only_wifi);
            CmbSdkPrefs.getInstance().setTransferIn3gAllowed(false);
            this.activity.mNewworkSettingWarnning.setVisibility(8);
        } catch (Exception e) {
        }
    }
}
