/*
 * Shows a dialog saying that backup, or restore, cannot go ahead right now, with one OK button
 * that closes it. The constructor gets the PhotoBackupManager singleton and builds the view at
 * once. The message therefore reflects the backup state at construction time unless initView is
 * called again. show wraps the view in a themed AlertDialog that a touch outside does not close.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.DialogThemeProvider;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

public class CannotBackupDialog implements View.OnClickListener {
    AlertDialog dialog = null;
    private Context context = null;
    private View view;
    private PhotoBackupManager manager;

    public CannotBackupDialog(Context context) {
        this.context = context;
        manager = PhotoBackupManager.getInstance();
        initView();
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(LayoutResourceIds.photostrim_tag_photo_can_not_backup, null);
        TextView tv = (TextView) view.findViewById(ViewIds.option_content);
        int stringId;
        // Backup text is used when a backup or the task list is running, restore text otherwise;
        // the log line is written in both cases.
        if (manager.isDoingBackup() || manager.isTaskListRunning()) {
            stringId = CmBackupSdkResourceIds.photostrim_tag_safabox_cloud_detail_cannot_backup_dialog_content;
        } else {
            stringId = CmBackupSdkResourceIds.photostrim_tag_safabox_cloud_detail_cannot_resotre_dialog_content;
        }
        Logger.log(LogModule.backup, "任务列表中有数据, 无法备份恢复或删除");
        tv.setText(stringId);
        view.findViewById(ViewIds.option_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned only in show, so this depends on the OK button being
                // reachable only from a shown dialog.
                dialog.dismiss();
            }
        });
    }

    public void show() {
        if (context != null) {
            // Any exception from building or showing is silently ignored.
            try {
                dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, DialogThemeProvider.getDialogTheme(true)))
                        .setView(view)
                        .create();
                // Set before show so that a touch outside does not close the dialog; OK or back
                // still does.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
    }
}
