/*
 * Builds one of several dialogs chosen by the integer under the "id" argument and keeps a
 * reference to it for later lookup. onCreateDialog switches on that id: some cases assemble a
 * DialogBuilder dialog with listener classes from this package, others delegate to
 * DeleteErrorDialogFactory or VaultMessageDialog. The id doubles as the request code the listeners
 * report with, so the activity must implement DialogCallback. getDialog is overridden to return
 * the stored currentDialog, which only some cases and setCurrentDialog fill in, while dialogId is
 * a separate tag set through setDialogId.
 */
package com.drarivik.cyrero.prompt;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;

import com.drarivik.c.layout.LocaleInfo;
import com.drarivik.c.layout.LocaleUtils;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.ui.dialog2.DeleteErrorDialogFactory;
import com.drarivik.cyrero.ui.dialog2.DialogBuilder;
import com.drarivik.cyrero.ui.dialog2.VaultMessageDialog;
import com.drarivik.cyrero.util.SpanHelper;

/**
 * Builds the prompt dialogs selected by the "id" argument; button and back key
 * events are passed to the attached activity as a {@link DialogCallback}.
 */
public class PromptDialogFragment extends ManagedDialogFragment {
    /**
     * Creates a fresh fragment and hands it fm through setFragmentManager; arguments carrying "id"
     * must still be set before onCreateDialog runs, since that method reads them without a null
     * check. Being static synchronized, concurrent calls run one at a time.
     */
    public static synchronized PromptDialogFragment newInstance(
            FragmentManager fm) {
        PromptDialogFragment df = new PromptDialogFragment();
        df.setFragmentManager(fm);
        return df;
    }
    /**
     * Returned by getDialog in place of the framework's dialog; assigned in cases 1015, 1052 to
     * 1055, 1057 and 1059 and by setCurrentDialog, otherwise left as it was, null for a new
     * instance.
     */
    private Dialog currentDialog;
    /**
     * Read through getDialogId; stays 0 until setDialogId is called, which within this class
     * happens only for id 1015.
     */
    private int dialogId = 0;
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // If no arguments were set, getArguments() returns null and the next line throws; a
        // missing "id" key reads as 0, matches no case and makes this method return null.
        Bundle args = getArguments();
        int id = args.getInt("id");
        Dialog to_create = null;
        final FragmentActivity attachedActivity = getActivity();
        switch (id) {
            // Single-button notice: the button reports a positive click, while the back key
            // reports a negative one and consumes the press.
            case 1012:
            {
                to_create = new DialogBuilder(attachedActivity)
                .setTitle(CmBackupSdkResourceIds.photostrim_tag_dialog_title_change_sms)
                .setMessage(CmBackupSdkResourceIds.photostrim_tag_dialog_content_change_sms)
                .setPositiveButton(
                        getString(CmBackupSdkResourceIds.photostrim_tag_dialog_change_sms_btn_iknow),
                        new PositiveClickListener(PromptDialogFragment.this, attachedActivity, id))
                        .setOnKeyListener(new NegativeBackKeyListener(this, attachedActivity, id))
                        .create();
                break;
            }
            // The back key reports a positive click like the button, then also calls owner.dismiss().
            case 1013:
            {
                to_create = new DialogBuilder(attachedActivity)
                .setTitle(CmBackupSdkResourceIds.photostrim_tag_dialog_title_reset_default_sms)
                .setMessage(CmBackupSdkResourceIds.photostrim_tag_dialog_content_reset_default_sms)
                .setPositiveButton(
                        getString(CmBackupSdkResourceIds.photostrim_tag_dialog_change_sms_btn_iknow),
                        new ResetSmsPositiveClickListener(PromptDialogFragment.this, attachedActivity, id))
                        .setOnKeyListener(new PositiveBackKeyListener(this, attachedActivity, id))
                        .create();
                break;
            }
                       // Two-button prompt whose message is formatted with the app name string; OK
                       // reports positive, cancel negative, and back reports positive and
                       // dismisses this fragment.
                       case 1056:
            {
                String str = getString(CmBackupSdkResourceIds.photostrim_tag_app_name);
                to_create = new DialogBuilder(attachedActivity)
                .setTitle(CmBackupSdkResourceIds.photostrim_tag_dialog_title_sms_restoring_reset_default_sms_app)
                .setMessage(getString(CmBackupSdkResourceIds.photostrim_tag_dialog_content_sms_restoring_reset_default_sms_app_r1,str))
                .setPositiveButton(
                        getString(CmBackupSdkResourceIds.photostrim_tag_dialog_btn_ok_sms_restoring_reset_default_sms_app),
                        new ResetSmsOkClickListener(PromptDialogFragment.this, attachedActivity, id))
                        .setNegativeButton(CmBackupSdkResourceIds.photostrim_tag_dialog_btn_cancel_sms_restoring_reset_default_sms_app, new ResetSmsCancelClickListener(PromptDialogFragment.this, attachedActivity, id))
                        .setOnKeyListener(new ResetSmsBackKeyListener(this, attachedActivity, id))
                        .create();
                break;
            }
            // Same title as 1013 with a different message; button and back key both report
            // positive, the back key also dismissing this fragment.
            case 1051:
            {
                to_create = new DialogBuilder(attachedActivity)
                .setTitle(CmBackupSdkResourceIds.photostrim_tag_dialog_title_reset_default_sms)
                .setMessage(CmBackupSdkResourceIds.photostrim_tag_dialog_content_reset_default_sms_without_restore)
                .setPositiveButton(
                        getString(CmBackupSdkResourceIds.photostrim_tag_dialog_change_sms_btn_iknow),
                        new ResetSmsNoRestoreClickListener(PromptDialogFragment.this, attachedActivity, id))
                        .setOnKeyListener(new ResetSmsNoRestorePositiveBackKeyListener(this, attachedActivity, id))
                        .create();
                break;
            }

            case 1015:
            {
                // The title is wrapped in a SpannableString so its size can be styled; when the
                // locale name starts with LocaleInfo.UKRAINIAN it is set to 14 through
                // SpanHelper.setTextSize, otherwise left as is.
                final String dialogTitle = attachedActivity.getString(CmBackupSdkResourceIds.photostrim_tag_del_cloud_notice_title);
                SpannableString titleText = new SpannableString(dialogTitle);
                if(LocaleUtils.getLocaleName(attachedActivity).startsWith(LocaleInfo.UKRAINIAN)){
                    titleText = new SpannableString(dialogTitle);                  
                    titleText = SpanHelper.setTextSize(titleText,dialogTitle,14);
                }
                // Cancelable, with the cancel button reporting a negative click and the delete
                // button a positive one, both tagged 1015.
                to_create = new DialogBuilder(attachedActivity)
                .setTitle(titleText)
                .setMessage(CmBackupSdkResourceIds.photostrim_tag_del_cloud_warning_content)
                .setCancelable(true)
                .setNegativeButton(getString(CmBackupSdkResourceIds.photostrim_tag_btn_cancel),new DeleteCancelClickListener(PromptDialogFragment.this, attachedActivity, id))
                .setPositiveButton(getString(CmBackupSdkResourceIds.photostrim_tag_btn_manage_delete), new DeleteConfirmClickListener(PromptDialogFragment.this, attachedActivity, id))
                .create();
                // Only this case both stores the dialog for getDialog and tags the fragment
                // through setDialogId(1015).
                currentDialog = to_create;
                setDialogId(1015);
                break;
            }
            case 1017:
            {
                // Construction is handed to the factory together with the id, this fragment and
                // the whole argument bundle.
                to_create = new DeleteErrorDialogFactory().create(id, this, args);
                break;
            }
            case 1052:
            {
                // Restore title paired with restore content; the request code passed equals the
                // case id.
                to_create = buildDialog(attachedActivity, 
                        CmBackupSdkResourceIds.photostrim_tag_safabox_cloud_detail_cannot_resotre_dialog_title, 
                        CmBackupSdkResourceIds.photostrim_tag_safabox_cloud_detail_cannot_resotre_dialog_content, 1052);
                // A fixed message goes to the backup log module, as in cases 1053 and 1055; case
                // 1054 logs nothing.
                Logger.log(LogModule.backup, "请等待上次恢复任务结束后再重试");
                currentDialog = to_create;
                break;
            }
            case 1053:
            {
                // Restore title paired with backup content.
                to_create = buildDialog(attachedActivity, 
                        CmBackupSdkResourceIds.photostrim_tag_safabox_cloud_detail_cannot_resotre_dialog_title, 
                        CmBackupSdkResourceIds.photostrim_tag_safabox_cloud_detail_cannot_backup_dialog_content, 1053);
                Logger.log(LogModule.backup, "请等待备份任务结束后再重试");
                currentDialog = to_create;
                break;
            }
            case 1054:
            {
                // Backup title paired with restore content, with no log line.
                to_create = buildDialog(attachedActivity, 
                        CmBackupSdkResourceIds.photostrim_tag_safabox_cloud_detail_cannot_backup_dialog_title, 
                        CmBackupSdkResourceIds.photostrim_tag_safabox_cloud_detail_cannot_resotre_dialog_content, 1054);
                currentDialog = to_create;
                break;
            }
            case 1055:
            {
                // Backup title paired with backup content.
                to_create = buildDialog(attachedActivity, 
                        CmBackupSdkResourceIds.photostrim_tag_safabox_cloud_detail_cannot_backup_dialog_title, 
                        CmBackupSdkResourceIds.photostrim_tag_safabox_cloud_detail_cannot_backup_dialog_content, 1055);
                Logger.log(LogModule.backup, "请等待备份任务结束后再重试");
                currentDialog = to_create;
                break;
            }
            case 1057:
            {
                // The host string is substituted into the content resource with String.format, and
                // that same substring is then set bold by SpanHelper; the styled text goes to
                // VaultMessageDialog with two string buttons, request code 1057 and false as the
                // last argument.
                String title = String.format(attachedActivity.getString(CmBackupSdkResourceIds.photostrim_tag_safebox_bad_network_dialog_content), "backupservice.example");
                SpannableString spanableTitle = new SpannableString(title);
                spanableTitle = SpanHelper.setBold(spanableTitle,"backupservice.example",true);
                to_create = VaultMessageDialog.create(attachedActivity, attachedActivity.getString(CmBackupSdkResourceIds.photostrim_tag_safebox_bad_network_dialog_title),
                        spanableTitle, attachedActivity.getString(CmBackupSdkResourceIds.photostrim_tag_safebox_bad_network_dialog_refresh), attachedActivity.getString(CmBackupSdkResourceIds.photostrim_tag_safebox_bad_network_dialog_btn_cancel), 1057,false);
                currentDialog = to_create;
                break;
            }
            case 1059:
            {
                // Built like case 1057 but with the no-network strings and request code 1059.
                String title = String.format(attachedActivity.getString(CmBackupSdkResourceIds.photostrim_tag_safebox_not_network_dialog_content), "backupservice.example");
                SpannableString spanableTitle = new SpannableString(title);
                spanableTitle = SpanHelper.setBold(spanableTitle,"backupservice.example",true);
                to_create = VaultMessageDialog.create(attachedActivity, attachedActivity.getString(CmBackupSdkResourceIds.photostrim_tag_safebox_not_network_dialog_title),
                        spanableTitle, attachedActivity.getString(CmBackupSdkResourceIds.photostrim_tag_safebox_not_network_dialog_btn_retry), attachedActivity.getString(CmBackupSdkResourceIds.photostrim_tag_safebox_not_network_dialog_btn_cancel), 1059,false);
                currentDialog = to_create;
                break;
            }

        }
        // Stays null when no case matched, so an unknown id yields no dialog.
        return to_create;
    }
    /**
     * Every dialog made here uses the bad-network refresh string as its button label; requestCode
     * is forwarded to VaultMessageDialog unchanged.
     */
    private Dialog buildDialog(final Activity attachedActivity,int title,int content,int requestCode){
        Dialog to_create = VaultMessageDialog.create(attachedActivity, title,
                content, CmBackupSdkResourceIds.photostrim_tag_safebox_bad_network_dialog_refresh,requestCode);
        return to_create;
    }
    public void setDialogId(int id){
        dialogId = id;
    }
    public int getDialogId(){
        return dialogId;
    }
    @Override
    public Dialog getDialog() {
        return currentDialog;
    }
    /**
     * Replaces what getDialog returns; nothing here checks it against the dialog actually shown.
     */
    public void setCurrentDialog(Dialog dialog){
        currentDialog = dialog;
    }
}
