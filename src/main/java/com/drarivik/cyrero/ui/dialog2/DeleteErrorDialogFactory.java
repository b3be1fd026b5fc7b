/*
 * Builds the error dialog shown after a delete, choosing title, message and buttons from an
 * errCode read out of the Bundle. The hosting activity must implement DialogCallback. The back key
 * and the positive button report doPositiveClick, and the negative button reports doNegativeClick,
 * each with the stored dialogId. Button callbacks also pass a Bundle holding errCode. The instance
 * keeps the last create() arguments in fields that the listeners read at click time, so one
 * instance serves one dialog at a time.
 */
package com.drarivik.cyrero.ui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cyrero.prompt.DialogCallback;
import com.drarivik.cyrero.prompt.PromptDialogFragment;

public class DeleteErrorDialogFactory {
    Context context = null;
    Dialog dialog = null;
    PromptDialogFragment fragment = null;
    int dialogId = 0;
    /**
     * Stays -1 when no Bundle or no errCode key is given. That value selects the same generic
     * error dialog as codes 4 and 16.
     */
    int errCode = -1;

    @SuppressWarnings("deprecation")
    public Dialog create(int dialogId, PromptDialogFragment frag, Bundle extra) {
        if (extra != null) {
            errCode = extra.getInt("errCode", -1);
        } else {
            errCode = -1;
        }
        this.dialogId    = dialogId;
        fragment   = frag;
        // Listeners cast this to DialogCallback, so a host activity that doesn't implement it
        // throws ClassCastException on the first click or back press.
        context    = fragment.getActivity();
        DialogBuilder dbldr = new DialogBuilder(context)
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(
                    DialogInterface dialog,
                    int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN counts, so one press reports once rather than on both down
                    // and up.
                    if (keyCode == KeyEvent.KEYCODE_BACK 
                     && event.getAction() == KeyEvent.ACTION_DOWN) {
                        ((DialogCallback)context).doPositiveClick(DeleteErrorDialogFactory.this.dialogId, null);
                    }
                    // Returning false leaves the key to normal handling, so back still cancels the
                    // dialog after the callback.
                    return (false);
                }
            });
        // Code 1 gives a title and OK only. Code 2 gives a network error with retry, and 8 a
        // token-expired message with OK. Codes 4, 16 and -1 give a generic error with contact-us
        // and shutdown buttons. Other codes match no case and return whatever dialog this instance
        // last built, or null on first use.
        switch(errCode) {
        case    1:
            dialog = buildDialog(dbldr, dialogId,
                CmBackupSdkResourceIds.photostrim_tag_delete_end_stop_alert_title,
                0,
                CmBackupSdkResourceIds.photostrim_tag_btn_ok,
                0);
            break;

        case    4:
        case   16:
            dialog = buildDialog(dbldr, dialogId,
                CmBackupSdkResourceIds.photostrim_tag_delete_err_alert_title,
                CmBackupSdkResourceIds.photostrim_tag_delete_err_msg,
                CmBackupSdkResourceIds.photostrim_tag_delete_ok_btn_contact_us,
                CmBackupSdkResourceIds.photostrim_tag_delete_ok_btn_shutdown);
            break;

        case    2:
            dialog = buildDialog(dbldr, dialogId,
                CmBackupSdkResourceIds.photostrim_tag_delete_net_err_alert_title,
                CmBackupSdkResourceIds.photostrim_tag_delete_net_err_msg,
                CmBackupSdkResourceIds.photostrim_tag_delete_ok_btn_retry,
                CmBackupSdkResourceIds.photostrim_tag_delete_ok_btn_shutdown);
            break;

        case    8:
            dialog = buildDialog(dbldr, dialogId,
                CmBackupSdkResourceIds.photostrim_tag_delete_err_alert_title,
                CmBackupSdkResourceIds.photostrim_tag_backup_results_token_expired,
                CmBackupSdkResourceIds.photostrim_tag_btn_ok,
                0);
            break;
        case -1:
            dialog = buildDialog(dbldr, dialogId,
                CmBackupSdkResourceIds.photostrim_tag_delete_err_alert_title,
                CmBackupSdkResourceIds.photostrim_tag_delete_err_msg,
                CmBackupSdkResourceIds.photostrim_tag_delete_ok_btn_contact_us,
                CmBackupSdkResourceIds.photostrim_tag_delete_ok_btn_shutdown);
            break;
        }
        return dialog;
    }

    private Dialog buildDialog(
        DialogBuilder builder,
        int dialogId,
        int titleId,
        int msgId,
        int positiveBtnId,
        int negativeBtnId) {

        builder.setTitle(titleId)
            .setMessage(msgId)
            .setCancelable(true); 

        // A zero id means no button, so codes 1 and 8 get only the positive one.
        if (negativeBtnId != 0) {
            builder.setNegativeButton(
                context.getString(negativeBtnId), 
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bndl = null;
                        bndl = new Bundle();
                        // errCode lets the receiver tell apart, for example, retry after code 2
                        // from contact-us after code 4.
                        bndl.putInt("errCode", errCode);
                        ((DialogCallback)context).doNegativeClick(DeleteErrorDialogFactory.this.dialogId, bndl);
                    }
                });
        }

        if (positiveBtnId != 0) {
            builder.setPositiveButton(
                context.getString(positiveBtnId),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                        DialogInterface dialog,
                        int which) {
                        Bundle bndl = null;
                        bndl = new Bundle();
                        bndl.putInt("errCode", errCode);
                        ((DialogCallback)context).doPositiveClick(DeleteErrorDialogFactory.this.dialogId, bndl);
                    }
                });
        }
        return builder.build();
    }
}
