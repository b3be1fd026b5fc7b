/*
 * Builds and shows a two-button warning dialog and reports the user's response. show asks
 * PhotoBackupManager for the task list status; when it is available with a positive count, the
 * default message is replaced by a green-coloured text containing that count. OK calls the
 * listener's onLoadStart and Cancel calls onLoadCancel, and each then dismisses the dialog.
 * Showing, each button and a plain cancel are all reported through ExclusionPopupReport with
 * distinct action codes.
 */
package com.drarivik.cyrero.activity.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cmbackupsdk.phototrims.report.ExclusionPopupReport;
import com.drarivik.cmbackupsdk.task.TaskListStatus;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.ui.dialog2.AlertDialog2;

public class ConflictDialog {

    private Context context;
    /**
     * May be null; both button handlers check it before calling.
     */
    public ConflictListener listener;

    /**
     * A null context is logged and rejected with NullPointerException, so a created dialog always
     * has a context.
     */
    public ConflictDialog(Context context, ConflictListener listener) {
        if (context == null) {
            Logger.error(LogModule.antitheft, "create ConflictDialog fail reason: context == null");
            throw new NullPointerException("create ConflictDialog fail reason: context == null");
        }
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        if (context == null) {
            return;
        }

        final AlertDialog2 dialog = new AlertDialog2(context);
        dialog.setMessage(CmBackupSdkResourceIds.photostrim_tag_select_backup_item_warning_dialog_content_r1);
        // Stays null when the service is not bound; the exception is swallowed, and the dialog
        // keeps the plain resource message.
        TaskListStatus status = null;
        try {
			status = PhotoBackupManager.getInstance().getTaskListStatus();
		} catch (ServiceNotBoundException e) {
		}
        if (status != null) {
	        int count = status.getTaskCount();
	        if (count > 0) {
	        	// The count fills the format argument, for example 3, and the span colours the
	        	// whole resulting string from 0 to its length.
	        	String string = context.getString(CmBackupSdkResourceIds.photostrim_tag_select_backup_item_warning_dialog_sub_content, count);
	        	SpannableString content = new SpannableString(string);
	        	content.setSpan(new ForegroundColorSpan(context.getResources().getColor(
	        			ColorResources.photostrim_tag_intl_dialog_button_text_color_green)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        	dialog.setMessage(content);
	        }
        }
        dialog.setTitle(CmBackupSdkResourceIds.photostrim_tag_select_backup_item_warning_dialog_title);
        dialog.setPositiveButton(CmBackupSdkResourceIds.photostrim_tag_select_backup_item_warning_dialog_btn_ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoadStart();
                }
                dialog.dismiss();
                reportAction(2);
            }
        }, 0);
        dialog.setNegativeButton(CmBackupSdkResourceIds.photostrim_tag_select_backup_item_warning_dialog_btn_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoadCancel();
                }
                dialog.dismiss();
                reportAction(1);
            }
        }, 1);

        // A back-press or outside-touch cancel is reported as action 3 but calls neither listener
        // method, so the caller's overlay stays as it was.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                reportAction(3);
            }
        });
        dialog.show();
        // Reported after show, as action 4.
        reportAction(4);
        Logger.error(LogModule.backup, "冲突");

    }
    /**
     * Codes used here: 1 for cancel button, 2 for OK button, 3 for dialog cancelled, 4 for dialog
     * shown; the source is always 1.
     */
    final void reportAction(int action) {
        new ExclusionPopupReport().setAction(action).setSource(1).report();
    }
}
