/*
 * Progress source that reads its target from the PhotoBackupManager singleton's scan count total
 * on each call and forwards every progress value to a Handler.
 */
package com.cyrero.contacts.ui.progress;

import android.os.Handler;
import android.os.Message;

import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;

public class HandlerProgressSource extends DefaultProgressSource {

    private Handler handler = null;
    private int what = 0;
    PhotoBackupManager trimService = null;

    public HandlerProgressSource(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
        trimService = PhotoBackupManager.getInstance();
    }

    @Override
    public int getTarget() {
        return trimService.getScanCountTotal();
    }

    @Override
    public void onProgress(float progress) {
        // Each update is posted as message code what, with the truncated integer in arg1 and the
        // exact float in obj; for example, 42.7 gives arg1 42.
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = (int) progress;
        msg.obj = Float.valueOf(progress);
        handler.sendMessage(msg);
    }

}
