package com.drarivik.cloudspace;

import android.view.View;

class CloudSpaceLoginActivity$4 implements View.OnClickListener {
    final CloudSpaceLoginActivity activity;
    
    CloudSpaceLoginActivity$4(CloudSpaceLoginActivity aThis) {
        this.activity = aThis;
    }

    @Override
    public void onClick(View v) {
        // Row 1 is the previous local account and opens the safe box directly. Any other index
        // runs the normal web login.
        boolean previousAccount = (this.activity.mLoginSelectIndex == 1);
        if (previousAccount) {
            this.activity.goToSafeBoxMainActivity(false, false);
        } else {
            this.activity.loginByNormalWay();
        }
        this.activity.mLoginSelectorDialogHelper.dismiss();
    }
}
