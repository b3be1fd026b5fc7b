/*
 * Logs in with an email and password while a loading view is shown. The background step calls the
 * account service's login. On success it saves the account state and starts a backup task. For
 * every result it sends the outcome through AccountLogout. Back on the calling side, the loading
 * view is hidden and a toast matching the result code is shown; success also requests a backup
 * sync, sets RESULT_OK and finishes the activity. Every outcome is then reported as a LoginReport,
 * with the time measured from onPreExecute.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.task;

import android.app.Activity;

import com.drarivik.account.AccountLogout;
import com.drarivik.cleanmaster.toast.ToastUtil;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.CustomAsyncTask;
import com.drarivik.cmbackupsdk.phototrims.backup.BackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cmbackupsdk.phototrims.report.LoginReport;
import com.drarivik.cmbackupsdk.phototrims.report.NetworkState;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.account.AccountSaver;
import com.drarivik.cyrero.ui.dialog.LoadingView;
import com.drarivik.user.core.account.AccountState;
import com.drarivik.user.core.sdk.account.AccountServiceImpl;

public class LoginTask extends CustomAsyncTask<String, Void, Integer> {

    private Activity activity;
    private LoadingView loadingDialog;

    /**
     * Set in onPreExecute; the report uses the current time minus this value as the login
     * duration.
     */
    private long startTime;

    public LoginTask(Activity activity) {
        this.activity = activity;
        this.loadingDialog = new LoadingView(this.activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.startTime = System.currentTimeMillis();
        this.loadingDialog.showMessageRes(
                1, CmBackupSdkResourceIds.str_loading);
    }

    @Override
    protected void onPostExecute(Integer result) {
        this.loadingDialog.hide();
        showLoginResult(result);
    }

    @Override
    protected void onCancelledNoResult() {
        // A cancelled task only hides the loading view: no toast is shown and no report is sent.
        super.onCancelledNoResult();
        this.loadingDialog.hide();
    }

    private void showLoginResult(Integer result) {
        // Each listed code gets its own message, except -2 and -3, which share the network-error
        // message. Any other nonzero code falls to the generic login error.
        switch (result) {

            case 0:
                ToastUtil.showToastText(activity.getString(CmBackupSdkResourceIds.user_login_success));
                // On success a backup sync is requested before the activity closes with RESULT_OK.
                BackupManager.getInstance().sync(true, "4");
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;

            case -10001:
                ToastUtil.showToastText(activity.getString(CmBackupSdkResourceIds
                        .user_login_account_notexist));
                break;

            case -10005:
                ToastUtil.showToastText(activity.getString(CmBackupSdkResourceIds
                        .user_login_password_error));
                break;

            case -2:
            case -3:
                ToastUtil.showToastText(activity.getString(CmBackupSdkResourceIds
                        .user_network_error));
                break;

            case -10003:
                ToastUtil.showToastText(activity.getString(CmBackupSdkResourceIds
                        .user_login_server_error));
                break;

            case -12001:
                ToastUtil.showToastText(activity.getString(CmBackupSdkResourceIds
                        .user_register_account_exist));
                break;

            default:
                ToastUtil.showToastText(activity.getString(CmBackupSdkResourceIds
                        .user_login_other_error));
                break;
        }
        // The report is sent for every result, including success. The result becomes a flag
        // through LoginReport.toByteFlag, and the fail reason comes from
        // LoginReport.mapFailReason.
        reportLoginResult(LoginReport.toByteFlag(result), errorCodeOf(result));
    }

    private void reportLoginResult(int result, int failReason) {
        LoginReport loginReport = new LoginReport();
        loginReport.setLoginResult(result);
        // This path reports login way 3; RegisterTask reports 4.
        loginReport.setLoginWay(3);
        loginReport.setIsNew(CmbSdkPrefs.getInstance().isPhototrimLoginFirst());
        loginReport.setLoginTime(System.currentTimeMillis() - startTime);
        loginReport.setNetworkState(NetworkState.getNetworkType(activity));
        loginReport.setFailReason(failReason);
        loginReport.setUserSource("");
        loginReport.setButtonPlan(0);
        loginReport.setIsInstant(false);
        loginReport.report();
    }

    /**
     * Forwards to convertErrorCode, which delegates to LoginReport.mapFailReason with a fixed
     * second argument of 6.
     */
    private int errorCodeOf(int result) {
        return convertErrorCode(result);
    }

    private int convertErrorCode(int result) {
        return LoginReport.mapFailReason(result, 6);
    }

    @Override
    protected Integer doInBackground(String... params) {

        // The argument order is email, then password, as passed by LoginWebViewClient.startLogin.
        String email = params[0];
        String password = params[1];
        AccountState accountState = new AccountState();
        int result = AccountServiceImpl.getInstance(this.activity).login(accountState, email, password);
        // The account is saved and a backup is started only when login returns 0. If the backup
        // service is not bound, that is only logged and the result stays 0.
        if (result == 0) {
            AccountSaver.getInstance().saveAccount(accountState);
            try {
                PhotoBackupManager.getInstance().startBackupTask(0);
            } catch (ServiceNotBoundException e) {
                Logger.error(LogModule.backup, e.getMessage());
            }
        }
        // Sent for every result, success or failure, always with a third argument of 1.
        AccountLogout.sendLoginResult(this.activity.getApplicationContext(), result, 1);
        return result;
    }
}
