/*
 * Creates an account and then logs in with the same credentials, all in the background behind a
 * loading view. A successful login saves the account state and starts a backup task. The task
 * returns the login code, or the register code if registration failed, and onPostExecute maps that
 * code to a toast. It then sends a LoginReport with login way 4, using a result and fail reason
 * chosen in the switch. Success sets RESULT_OK and finishes the activity.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.task;

import android.app.Activity;

import com.drarivik.account.AccountLogout;
import com.drarivik.cleanmaster.toast.ToastUtil;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.CustomAsyncTask;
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

public class RegisterTask extends CustomAsyncTask<String, Void, Integer> {

    private Activity activity;
    private LoadingView loadingDialog;

    private long startTime;

    public RegisterTask(Activity activity) {
        this.activity = activity;
        this.loadingDialog = new LoadingView(this.activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Marks the start time; the report later uses the elapsed time since this point as its
        // login time.
        startTime = System.currentTimeMillis();
        this.loadingDialog.showMessageRes(
                1, CmBackupSdkResourceIds.str_loading);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Failures keep result 3 and change only the fail reason; success is the only case that
        // sets result 1, and it keeps fail reason 0.
        int reportResult = 3;
        int reportFailReason = 0; //不用上报
        this.loadingDialog.hide();
        switch (result) {
            case 0: //注册成功
                reportResult = 1;
                ToastUtil.showToastText(activity.getString(CmBackupSdkResourceIds
                        .user_register_success));
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case -12001: //邮箱已经存在
                reportFailReason = 36;
                ToastUtil.showToastText(activity.getString(CmBackupSdkResourceIds
                        .user_register_account_exist));
                break;
            case -2: //网络异常
            case -3:
                reportFailReason = 41;
                ToastUtil.showToastText(activity.getString(CmBackupSdkResourceIds
                        .user_network_error));
                break;
            case -12003: //服务器异常
                reportFailReason = 38;
                ToastUtil.showToastText(activity.getString(CmBackupSdkResourceIds
                        .user_register_server_error));
                break;
            // -14 and the default branch give the same toast and fail reason 37.
            case -14: //其它异常
                reportFailReason = 37;
                ToastUtil.showToastText(activity.getString(CmBackupSdkResourceIds
                        .user_register_other_error));
                break;
            // This branch also catches codes from the login step. For example, if registration
            // succeeds but login returns -10005, the user sees the generic register error and
            // reason 37 is reported.
            default:
                reportFailReason = 37;
                ToastUtil.showToastText(activity.getString(CmBackupSdkResourceIds
                        .user_register_other_error));
                break;
        }

        reportRegisterResult(reportResult, reportFailReason);
    }

    private void reportRegisterResult(int result, int failReason) {
        LoginReport loginReport = new LoginReport();
        loginReport.setLoginResult(result);
        loginReport.setLoginWay(4);
        loginReport.setIsNew(CmbSdkPrefs.getInstance().isPhototrimLoginFirst());
        loginReport.setLoginTime(System.currentTimeMillis() - startTime);
        loginReport.setNetworkState(NetworkState.getNetworkType(activity));
        loginReport.setFailReason(failReason);
        loginReport.setButtonPlan(0);
        loginReport.setIsInstant(false);
        loginReport.report();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Arguments arrive as email, nickname, password; LoginWebViewClient passes an empty
        // nickname.
        String email = params[0];
        String password = params[2];
        String nickName = params[1];
        int result = AccountServiceImpl.getInstance(this.activity).
                register(email, password, nickName);

        // Login is tried only after a successful registration, and its code overwrites result, so
        // 0 is returned only when both steps succeed.
        if (result == 0) {
            AccountState accountState = new AccountState();
            result = AccountServiceImpl.getInstance(this.activity)
                    .login(accountState, email, password);
            if (result == 0) {
                AccountSaver.getInstance().saveAccount(accountState);
                try {
                    PhotoBackupManager.getInstance().startBackupTask(0);
                } catch (ServiceNotBoundException e) {
                    Logger.error(LogModule.login, e.getMessage());
                }
            }
            // The third argument is 1 after a login attempt and 2 when registration itself failed.
            AccountLogout.sendLoginResult(this.activity.getApplicationContext(), result, 1);
        } else {
            AccountLogout.sendLoginResult(this.activity.getApplicationContext(), result, 2);
        }

        return result;
    }
}
