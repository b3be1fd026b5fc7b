/*
 * Shows a short toast through the owning CMWebViewActivity when the platform reports a finished
 * download; the activity creates this receiver on API 9 and up and registers it only while
 * resumed.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.cmwebview;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.drarivik.cmbackupsdk.BackupToast;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;

class DownloadCompleteReceiver extends BroadcastReceiver
{
    final CMWebViewActivity activity;
    DownloadCompleteReceiver(CMWebViewActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            String action = intent.getAction();
            // Other actions are ignored; the toast text comes from the SDK's resources, not from
            // the download.
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                BackupToast.makeText(activity, activity.getString(CmBackupSdkResourceIds.cmcloud_download_end), Toast.LENGTH_SHORT).show2();
            }
        }
    }
}
