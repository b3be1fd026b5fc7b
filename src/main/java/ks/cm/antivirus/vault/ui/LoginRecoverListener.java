package ks.cm.antivirus.vault.ui;

import android.content.Intent;
import android.view.View;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.ui.UserWebLoginActivity;
import ks.cm.antivirus.vault.service.VaultServiceClient;
import ks.cm.antivirus.vault.util.VaultPref;

class LoginRecoverListener implements View.OnClickListener {
    final VaultMainFragment outer;
    LoginRecoverListener(VaultMainFragment outer) {
        this.outer = outer;
    }
    @Override
    public void onClick(final View v) {
        // When logged in, marks login as requested, which stops later login offers, then asks the
        // service to log in. Otherwise opens the web login for a result, request code
        // REQUEST_LOGIN_BACKUP.
        this.outer.alertDialog.dismiss();
        if (CmbSdkPrefs.getInstance()
                .isPhototrimLoggedIn()) {
            VaultPref.getInstance().setFirstLoginDone(true);
            VaultServiceClient.sendLogin();
        }
        else {
            Intent intent = UserWebLoginActivity.buildIntent(this.outer.getActivity(), 200);
            if (this.outer.hostCallback != null) {
                this.outer.hostCallback.startActivityForResult(intent, VaultTabActivity.REQUEST_LOGIN_BACKUP);
            }
        }
    }
}
