/*
 * Mirrors the network-mode radio group into its NetworkSettingDialog. The wifi-only button clears
 * autoMode and hides the warning, and the auto button sets autoMode and shows it. Other ids change
 * nothing.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.view.View;
import android.widget.RadioGroup;

import com.drarivik.cmbackupsdk.ViewIds;

class NetworkModeListener implements RadioGroup.OnCheckedChangeListener {

    final NetworkSettingDialog owner;

    NetworkModeListener(NetworkSettingDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        if (checkId == ViewIds.option_rb_wifi_only) {
            owner.autoMode = false;
            owner.warningView.setVisibility(View.INVISIBLE);
        }
        if (checkId == ViewIds.option_rb_auto) {
            owner.autoMode = true;
            owner.warningView.setVisibility(View.VISIBLE);
        }
    }

}
