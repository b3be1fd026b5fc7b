/*
 * Drives Google and Facebook sign-in on the main thread through Handler messages. Codes 11003 and
 * 11001 start an AccountLoginTask with the token from the message bundle, while 11004 and 11002
 * turn a provider error into the same 7005 result message that the task posts. The 7005 path hides
 * the progress view; on success it syncs backups and shows a toast, and on failure it shows a
 * mapped error and calls onLoginFailed. It then notifies the listener and AccountLogout.
 * accountType and loginStartTime are set when a login starts and read again when the result is
 * reported.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drarivik.account.AccountLogout;
import com.drarivik.cleanmaster.toast.ToastUtil;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.account.ErrorMessages;
import com.drarivik.cmbackupsdk.phototrims.report.LoginReport;
import com.drarivik.cmbackupsdk.phototrims.report.NetworkState;
import com.drarivik.cmbackupsdk.phototrims.backup.BackupManager;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.ui.dialog.LoadingView;

import java.util.concurrent.Executor;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class LoginHandler extends Handler {
    
    /**
     * activity, progressDialog, accountType, userFace, pendingLogout and showProgress are
     * package-visible because AccountLoginTask reads them and clears pendingLogout.
     */
    Activity activity;
    LoadingView progressDialog;
    /**
     * 1 while a Google login is in progress, 2 for Facebook, and 0 before any login starts.
     */
    int accountType = 0;
    String userFace = null;
    boolean pendingLogout = false;
    boolean showProgress = true;
    
    private LoginEndListener loginListener;
    /**
     * loginFlags, mode, sourceType and skipSync are only copied into the LoginReport built by
     * reportLoginStat.
     */
    private int loginFlags = 0;
    private byte mode = 0;
    private int sourceType = 0;
    private boolean skipSync = false;
    /**
     * Reset when a login starts; reportLoginStat subtracts it from the current time, so a start at
     * 1000 ms and a report at 4500 ms gives 3500 ms.
     */
    private long loginStartTime = System.currentTimeMillis();
    
    public LoginHandler(Activity activity, LoadingView dialog, LoginEndListener listener) {
        this.activity = activity;
        this.progressDialog = dialog;
        loginListener = listener;
    }
    
    /**
     * Subclass hook, called after the error toast with the failing code and current accountType;
     * empty by default.
     */
    protected void onLoginFailed(int errorCode, int accountType) {
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 8001:
            showLoadingMessage(msg);
            break;
        case 11003:
            startGoogleLogin(msg);
            break;
        case 11001:
            startFacebookLogin(msg);
            break;
        case 7005:
            onLoginResult(msg);
            break;
        case 11002:
            onFacebookError(msg);
            break;
        case 11004:
            onGoogleError(msg);
            break;
        default:
            break;
        }
    }
    
    /**
     * A null bundle puts no errCode, so onLoginResult falls back to -1; posting a 7005 message
     * keeps a single result path for provider errors and task results.
     */
    private void onFacebookError(Message msg) {
        accountType = 2;
        Bundle facebookBundle = msg.getData();
        Bundle data = new Bundle();
        if (null != facebookBundle) {
            int errorCode = facebookBundle.getInt("login_err_code", -1);
            data.putInt("errCode", errorCode);
            Logger.debug(LogModule.login, "facebook errorCode = " + errorCode);
        }
        data.putInt("accountType", 2);
        Message loginMsg = obtainMessage(7005);
        loginMsg.setData(data);
        sendMessage(loginMsg);
    }
    
    /**
     * A null bundle leaves username and token null and email empty; the task receives [username,
     * token, "facebook", email].
     */
    private void startFacebookLogin(Message msg) {
        accountType = 2;
        loginStartTime = System.currentTimeMillis();
        String username = null;
        String token = null;
        String email = "";
        Bundle facebookBundle = msg.getData();
        if (null != facebookBundle) {
            username = facebookBundle.getString("facebook_username");
            token = facebookBundle.getString("facebook_accesstoken");
            userFace = facebookBundle.getString("facebook_user_face");
            email = facebookBundle.getString("facebook_email");
        }
        Executor executor = ExecutorProvider.getExecutor(0);
        if (executor != null) {
            new AccountLoginTask(this).executeOnExecutor(executor, new String[] { username, token,
                    "facebook", email });
        }
        // if the executor is null, start the task the default way
        else {
            new AccountLoginTask(this).execute(new String[] { username, token, "facebook", email });
        }
        Logger.debug(LogModule.login, "facebook 登录");
        
    }
    
    private void onGoogleError(Message msg) {
        accountType = 1;
        Bundle googleBundle = msg.getData();
        Bundle data = new Bundle();
        if (null != googleBundle) {
            int errorCode = googleBundle.getInt("login_err_code", -1);
            data.putInt("errCode", errorCode);
            Logger.debug(LogModule.login, "google errCode = " + errorCode);
        }
        data.putInt("accountType", 1);
        Message loginMsg = obtainMessage(7005);
        loginMsg.setData(data);
        sendMessage(loginMsg);
    }
    
    /**
     * Google passes only three values because AccountLoginTask reads the fourth only for Facebook.
     */
    private void startGoogleLogin(Message msg) {
        accountType = 1;
        loginStartTime = System.currentTimeMillis();
        String email = null;
        String token = null;
        Bundle googleBundle = msg.getData();
        if (null != googleBundle) {
            email = googleBundle.getString("google_email");
            token = googleBundle.getString("google_accesstoken");
        }
        Executor executor = ExecutorProvider.getExecutor(0);
        if (executor != null) {
            new AccountLoginTask(this).executeOnExecutor(executor, new String[] {
                    email, token, "google" });
        }
        // if the executor is null, start the task the default way
        else {
            new AccountLoginTask(this).execute(new String[] {
                    email, token, "google" });
        }
        Logger.debug(LogModule.login, "google 登录");
    }
    
    /**
     * Does nothing without a progress view; an absent or empty "msg" falls back to the generic
     * loading string.
     */
    private void showLoadingMessage(Message msg) {
        String message = null;
        Bundle progressBundle = msg.getData();
        if (null != progressBundle) {
            message = progressBundle.getString("msg");
        }
        if (null != progressDialog) {
           if(TextUtils.isEmpty(message)) {
               progressDialog.showMessageRes(1, R.string.str_loading);
           } else {
               progressDialog.showMessage(1, message);
           }
        }
    }
    
    /**
     * errorCode stays -1 when the bundle or its key is missing; the listener runs after the toast
     * and report, and AccountLogout.sendLoginResult runs last.
     */
    private void onLoginResult(Message msg) {
        int errorCode = -1;
        Bundle loginBundle = msg.getData();
        if (loginBundle != null) {
            errorCode = loginBundle.getInt("errCode", -1);
        }
        Logger.debug(LogModule.login, "login errorCode = " + errorCode);
        progressDialog.hide();
        if (errorCode == 0) {
            // Success starts a backup sync with reason "5", shows a success toast and reports
            // result 1 with fail reason 0.
            BackupManager.getInstance().sync(true, "5");
            ToastUtil.showToastText(activity.getString(R.string.user_login_success));
            
            reportLoginStat(1, 0);
        } else {
            reportLoginError(loginBundle);
            onLoginFailed(errorCode, accountType);
        }
        if(loginListener != null) {
            loginListener.onCallWhenLoginEnd(errorCode);
        }
        AccountLogout.sendLoginResult(activity, errorCode, 1); 
    }
    
    /**
     * The toast defaults to the unknown-error text; account type 6 uses message group 0 and types
     * 1, 2 and 5 use group 4, after a failure report with result 3.
     */
    private void reportLoginError(Bundle data) {
        String tips = ErrorMessages.getInstance().getUnknownErrorText();
        if (data != null) {
            int errCode = data.getInt("errCode");
            int loginAccountType = data.getInt("accountType");
            reportLoginStat(3, LoginReport.mapFailReason(errCode, accountType));
            if (6 == loginAccountType) {
                tips = ErrorMessages.getInstance().getMessage(0, errCode);
            } else if (1 == loginAccountType
                    || 5 == loginAccountType
                    || 2 == loginAccountType) {
                tips = ErrorMessages.getInstance().getMessage(4, errCode);
            }
        }
        ToastUtil.showToastText(tips);
    }
    
    /**
     * Only AccountLoginTask checks this flag before showing and hiding the view;
     * showLoadingMessage and onLoginResult use the view regardless.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }
    
    /**
     * Sent in the report's "is second" field.
     */
    public void setSkipSync(boolean isSkip) {
        skipSync = isSkip;
    }
    
    /**
     * Shown callers pass 1 for success and 3 for failure; loginWay copies accountType when it is 1
     * or 2 and is 0 otherwise.
     */
    void reportLoginStat(int loginResult, int failReason) {
        final LoginReport report = new LoginReport();
        report.setLoginResult(loginResult);
        
        int loginWay = 0;
        if (2 == accountType) {
            loginWay = 2;
        } else if (1 == accountType) {
            loginWay = 1;
        }
        
        report.setPage(mode);
        report.setLoginWay(loginWay);
        report.setIsNew(CmbSdkPrefs.getInstance().isPhototrimLoginFirst());
        
        long loginTime = System.currentTimeMillis() - loginStartTime;
        report.setLoginTime(loginTime);
        
        report.setNetworkState(NetworkState.getNetworkType(BackupSdk.appContext));
        report.setFailReason(failReason);
        
        report.setButtonPlan(loginFlags);
        report.setCloudTime(sourceType);
        report.setIsInstant(false);
        report.setIsSecond(skipSync);
        
        report.report();
    }
    
    public void setMode(byte mode) {
        this.mode = mode;
    }
    
    /**
     * Sent in the report's cloud time field.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
