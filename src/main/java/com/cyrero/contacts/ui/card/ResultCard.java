/*
 * Card summarising a contacts backup. bindHolder reads two counts from PhotoBackupManager, sets
 * the icon and texts, and records in three flags which action the button should take. A cloud
 * count of zero shows success, two non-zero counts show a partial result, and otherwise the card
 * shows an error. In the error case the button leads to network settings when offline, to feedback
 * after a retry, or else to a retry. performAction runs from the button or a card click; it tests
 * the flags in turn and otherwise opens the cloud contacts view, and each path reports its own
 * action code.
 */
package com.cyrero.contacts.ui.card;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.cleanmaster.security.util.NetworkUtil;
import com.cmsecurity.cloudspace.R;
import android.text.Html;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultContactReport;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultHomeReport;
import com.drarivik.cmbackupsdk.phototrims.report.LoginStats;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.activity.EntryPage;
import com.drarivik.cyrero.activity.FeedBackActivity;
import com.drarivik.cyrero.util.CloudDetailLauncher;
import com.cyrero.contacts.report.ContactsActionReport;
import com.cyrero.contacts.report.ContactsBackupResultReport;
import com.cyrero.contacts.ui.ContactsActivity;
import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.applockconfig.DefendServiceNames;
import ks.cm.antivirus.ui.BackupToastView;

public class ResultCard extends CardBase {

    /**
     * These three flags are set only by bindHolder and read by performAction, so a click acts on
     * the most recent bind; at most one of them is true.
     */
    private boolean retryEnabled;
    private boolean feedbackEnabled;
    private boolean networkErrorEnabled;

    public ResultCard(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.intl_backup_result_item_layout_contacts;
    }

    @Override
    protected void bindHolder(CardHolder holder) {
        ResultCardHolder rHolder = (ResultCardHolder) holder;
        Resources res = context.getResources();

        // The local scan count serves as the success count and the cloud count as the error count.
        // With 12 and 0 the card shows success, with 12 and 3 a partial result, and with 0 and 3
        // the error states.
        int okCnt = PhotoBackupManager.getInstance().getScanCountLocal();
        int errCnt = PhotoBackupManager.getInstance().getScanCountCloud();
        Logger.log(LogModule.backup, "onBindView() mOkCnt : " + okCnt + " mErrCnt : " + errCnt);

        // Cleared on every bind, so a rebound card opens the cloud view on click unless a branch
        // below sets a flag again.
        retryEnabled = false;
        feedbackEnabled = false;
        networkErrorEnabled = false;
        rHolder.actionView.setOnClickListener(actionClickListener);
        // Default button label; the error branches below overwrite it.
        rHolder.actionView.setText(res.getString(R.string.cmbackup_bak_contacts_result_card_btn_check_cloud_contacts));
        if (errCnt == 0) {
            rHolder.contentView.setText(Html.fromHtml(res.getString(R.string.cmbackup_bak_contacts_result_card_detail_ok_blue, okCnt)));
            rHolder.subContentView.setText(res.getString(R.string.cmbackup_bak_contacts_result_card_sub_detail_ok));
            rHolder.iconView.setImageResource(R.drawable.intl_backup_result_item_contacts_normal_icon);
        } else if (okCnt != 0 && errCnt != 0) {
            rHolder.contentView.setText(Html.fromHtml(res.getString(R.string.cmbackup_bak_contacts_result_card_detail_ok_blue,
                    okCnt)));
            rHolder.subContentView
                    .setText(Html.fromHtml(res.getString(R.string.cmbackup_bak_contacts_result_card_sub_detail_part_err,
                            errCnt)));
            rHolder.iconView.setImageResource(R.drawable.intl_backup_result_item_contacts_normal_icon);
        } else {
            // Reached only when the error count is non-zero and the success count is 0.
            if (!NetworkUtil.isNetworkAvailable(context)) { // offline error
                networkErrorEnabled = true;
                rHolder.actionView.setText(res.getString(R.string.cmbackup_bak_contacts_result_card_btn_check_net));
                rHolder.contentView.setText(Html.fromHtml(res.getString(R.string.cmbackup_bak_contacts_result_card_detail_err_red,
                        errCnt)));
                rHolder.subContentView.setText(res.getString(R.string.cmbackup_bak_contacts_result_card_btn_check_net));
                rHolder.iconView.setImageResource(R.drawable.intl_backup_result_item_contacts_error_icon);
            } else {
                // The context must be a ContactsActivity here. Once the activity reports that a
                // retry was done, a second failure offers feedback instead of another retry.
                if (((ContactsActivity) context).isRetried()) {
                    feedbackEnabled = true;
                    rHolder.actionView.setText(res.getString(R.string.cmbackup_bak_contacts_result_card_btn_feedback));
                } else {
                    retryEnabled = true;
                    rHolder.actionView.setText(res.getString(R.string.cmbackup_bak_contacts_result_card_btn_retry));
                }

                rHolder.contentView.setText(Html.fromHtml(res.getString(R.string.cmbackup_bak_contacts_result_card_detail_err_red,
                        errCnt)));
                rHolder.subContentView.setText(res.getString(R.string.cmbackup_bak_contacts_result_card_sub_detail_engine_err));
                rHolder.iconView.setImageResource(R.drawable.intl_backup_result_item_contacts_error_icon);
            }
        }

    }

    @Override
    protected CardHolder createHolder(View view) {
        return new ResultCardHolder(this, view);
    }

    final void performAction() {
        // Feedback, retry and network are tested in this order; when none is set, the button opens
        // the cloud contacts view.
        if (feedbackEnabled) {
            // FEEDBACK
            if (context != null) {
                context.startActivity(FeedBackActivity.getLaunchIntent(context, EntryPage.CONTACTS_RESULT, AppLockPrefs.getInstance()
                        .isPasswordSet(), false, false, DefendServiceNames.getProcessSuffix()));
                ContactsActionReport.getInstance().setPageSource((byte) 6);
                ContactsActionReport.getInstance().setUserAction((byte) 8);
                ContactsActionReport.getInstance().report();
            }
        } else if (retryEnabled) {
            // RETRY
            if (!NetworkUtil.isNetworkAvailable(context)) {
                // The network is checked again at click time, because the bind may be stale; when
                // offline, this branch only shows a toast.
                BackupToastView.makeText(context, R.string.photostrim_tag_toast_no_network_to_operate, Toast.LENGTH_SHORT).show();
            } else {
                ((ContactsActivity) context).setRetried(true);
                ((ContactsActivity) context).gotoPage(1);
                // Marking the activity as retried before switching pages makes the next failed
                // bind offer feedback.
                ContactsBackupResultReport.getInstance().setRetry(true);
                ContactsActionReport.getInstance().setPageSource((byte) 6);
                ContactsActionReport.getInstance().setUserAction((byte) 7);
                ContactsActionReport.getInstance().report();
            }
        } else if (networkErrorEnabled) {
            // CHECK NETWORK //
            Intent intent = new Intent();
            // Tries the wireless settings screen first; if no activity handles it, the general
            // settings screen is tried and a failure there is ignored. The activity is then
            // finished either way.
            intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent.setAction(Settings.ACTION_SETTINGS);
                try {
                    context.startActivity(intent);
                } catch (Exception ex) {
                }
            }
            ((ContactsActivity) context).finish();
            ContactsActionReport.getInstance().setPageSource((byte) 6);
            ContactsActionReport.getInstance().setUserAction((byte) 6);
            ContactsActionReport.getInstance().report();
        } else {
            // CHECK RESULT //
            LoginStats.getInstance().setSource(3);
            // The report sources are set before CloudDetailLauncher.launch opens the cloud view.
            CloudVaultContactReport.setSource((byte) 2);
            CloudVaultHomeReport.setSource1(2);
            CloudDetailLauncher.launch(context, 1);
            ContactsActionReport.getInstance().setPageSource((byte) 6);
            ContactsActionReport.getInstance().setUserAction((byte) 5);
            ContactsActionReport.getInstance().report();
        }
    }

    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performAction();
        }
    };

    @Override
    public void onRecycle() {
    }

    @Override
    public void onCardClick() {
        performAction();
    }

}
