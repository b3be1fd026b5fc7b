/*
 * Dispatches messages on the handler that ContactBackupFragment registers with PhotoBackupManager,
 * turning each message code into a call on the fragment, so the calls run on the handler's looper
 * thread. Codes not listed are ignored.
 */
package com.cyrero.contacts.ui;

import android.os.Handler;
import android.os.Message;

import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;

class BackupMessageHandler extends Handler {
    final ContactBackupFragment outer;

    BackupMessageHandler(ContactBackupFragment fragment) {
        outer = fragment;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 16002:
            // Error code 8 opens the token error dialog, and the same arg1 then goes to
            // onBackupFinished, which does nothing when it is 1.
            outer.handleErrorCode(msg.arg1);
            outer.onBackupFinished(msg.obj, msg.arg1);
            break;

        case 50006:
            outer.activity.hideLoading();
            // Only a start put off by the conflict dialog (action 3) restarts the backup. The
            // action is reset either way, so a later 50006 does not start it again.
            if (outer.conflictAction == 3) {
                outer.startBackup();
            }
            outer.conflictAction = 0;
            break;

        case 13002:
            boolean isDeleteRunning = false;

            // If the service is not bound the flag stays false and no backup starts.
            try {
                isDeleteRunning = PhotoBackupManager.getInstance().isDeleteRunning();
            } catch (ServiceNotBoundException e) {
                PhotoBackupManager.getInstance().handleTaskError(e);
            }

            if (isDeleteRunning) {
                outer.startBackup();
            }
            break;

        case 140001:
            outer.logBackupBegin(msg.obj);
            break;

        case 140002:
            outer.onBackupFinished(msg.obj, msg.arg1);
            break;

        case 140003:
            outer.logBackupPart(msg.obj);
            break;

        case 140005:
            outer.onScanMessage(msg.obj);
            break;

        case 140006:
            outer.setProgressPercent((Float) msg.obj);
            break;
        }
    }
}
