package com.drarivik.cloudspace;

import com.drarivik.cmbackupsdk.phototrims.LoginEndListener;

/**
 * Sets RESULT_OK (-1) only when errorId is 0, and always finishes the activity.
 */
class CloudSpaceLoginActivity$1 implements LoginEndListener {
    final CloudSpaceLoginActivity activity;
    
    CloudSpaceLoginActivity$1(CloudSpaceLoginActivity aThis) {
        this.activity = aThis;
    }

    @Override
    public void onCallWhenLoginEnd(int errorId) {
        if (0 == errorId) {
            this.activity.setResult(-1);
        }
        this.activity.finish();
    }
}
