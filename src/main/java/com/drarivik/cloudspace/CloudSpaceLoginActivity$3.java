package com.drarivik.cloudspace;

import android.content.DialogInterface;

class CloudSpaceLoginActivity$3 implements DialogInterface.OnDismissListener {
    final CloudSpaceLoginActivity activity;
    
    CloudSpaceLoginActivity$3(CloudSpaceLoginActivity aThis) {
        this.activity = aThis;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Keeps the screen open while a login is running; otherwise closing the dialog closes the
        // activity.
        if (!this.activity.mIsLoginOngoing) {
            this.activity.finish();
        }
    }
}
