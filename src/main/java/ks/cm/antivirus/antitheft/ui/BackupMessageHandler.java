/*
 * Handler installed by onLoadStart. It reacts only to message 50006, by hiding the fragment's
 * loading view and starting photo backup, and ignores every other message.
 */
package ks.cm.antivirus.antitheft.ui;

import android.os.Handler;
import android.os.Message;

class BackupMessageHandler extends Handler {
    final AntiTheftResultFragment mFragment;
    BackupMessageHandler(AntiTheftResultFragment fragment) {
        super();
        mFragment = fragment;
    }

    @Override
    public void handleMessage(Message msg){
        if (null != msg && msg.what == 50006) {
            if (null != mFragment.mProgressDialog) {
                mFragment.mProgressDialog.hide();
            }
            mFragment.startPhotoBackup();
        }
    }
};
