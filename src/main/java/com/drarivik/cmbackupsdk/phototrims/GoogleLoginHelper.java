/*
 * Drives Google sign-in for an activity and reports through a handler: message 11003 carries the
 * email and token, and message 11004 carries a login_err_code. Without a known email it opens the
 * account picker (request 1000), and the chosen email then starts a token fetch on a worker
 * thread. Request codes 1001 and 1002 bring auth grant results back into another fetch.
 * Recoverable token errors go to the UI thread so the user can act on them. The host activity must
 * forward its results to onActivityResult.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.drarivik.cmbackupsdk.phototrims.report.ThirdPartyErrorReport;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

public class GoogleLoginHelper {
    /**
     * Messages are posted only when this is non-null.
     */
    private Handler handler = null;
    Activity activity = null;
    /**
     * Set by the picker result or by setEmail; once it is non-null, startLogin skips the picker.
     */
    String accountEmail = null;

    public GoogleLoginHelper(Activity activity, Handler handler) {
        super();
        this.handler = handler;
        this.activity = activity;
    }

    public static boolean isGooglePlayAvailable(Context context) {
        // Only an exact SUCCESS status counts, so any other status, such as an update being
        // required, gives false.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

    public static boolean isGcmAvailable(Context context) {
        boolean gcmAvailable = true;
        try {
            // checkDevice throws when the device cannot use GCM, so any exception means GCM is
            // unavailable.
            GCMRegistrar.checkDevice(context);
        } catch (Exception e) {
            gcmAvailable = false;
        }
        return gcmAvailable;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //google pick account activityResult
        Logger.debug(LogModule.login, "requestCode = " + requestCode
                + " resultCode = " + resultCode + " data is null = " + (data == null));
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker puts the chosen account name under KEY_ACCOUNT_NAME in the result
                // data.
                this.accountEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                Logger.debug(LogModule.login, "get email success");
                // With the email now set, startLogin goes straight to the network check and the
                // token fetch.
                startLogin();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // user cancel the operation
                Logger.debug(LogModule.login, "cancel get email");
                // A cancel and an unknown result code both map to -11011.
                sendErrorCode(-11011);
                // 用户取消了选择过程
            } else {
                Logger.debug(LogModule.login, "no do resultCode");
                sendErrorCode(-11011);
                // 用户未选择
            }
            // google auth grant activityResult
        } else if (requestCode == 1001
                || requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                // handleAuthResult fetches again only when data is non-null, so RESULT_OK with
                // null data sends nothing.
                handleAuthResult(resultCode, data);
                Logger.debug(LogModule.login, "get auth success");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // user cancel the operation
                Logger.debug(LogModule.login, "cancel auth ");
                sendErrorCode(-11011);
            } else {
                Logger.debug(LogModule.login, "no do resultCode");
                sendErrorCode(-11011);
            }
        }
    }

    // PRIVATE METHODS

    void sendErrorCode(int errorCode) {
        if (handler != null) {
            Bundle data = new Bundle();
            data.putInt("login_err_code", errorCode);
            Message msg = handler.obtainMessage(11004);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    void sendToken(String token) {
        if (handler != null && !TextUtils.isEmpty(accountEmail)
                && !TextUtils.isEmpty(token)) {
            Bundle data = new Bundle();
            data.putString("google_email", accountEmail);
            data.putString("google_accesstoken", token);
            Message msg = handler.obtainMessage(11003);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    public void startGoogleLogin() {
        Logger.debug(LogModule.login, "========== goolge login start =========");
        startLogin();
    }

    private void handleAuthResult(int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            fetchToken();
        }
    }

    public void setEmail(String email) {
        accountEmail = email;
    }

    private void startLogin() {
        // Only null opens the picker; an empty email set through setEmail skips it, and sendToken
        // then refuses to post.
        if (accountEmail == null) {
            Logger.debug(LogModule.login, "mEmail == null");
            pickAccount();
        } else {
            if (isNetworkAvailable()) {
                fetchToken();
            } else {
                Logger.debug(LogModule.login, "no net");
                // -11012 separates the no-network case from the -11011 cancel codes.
                sendErrorCode(-11012);
            }
        }
    }

    private void pickAccount() {
        Intent intent =
                AccountPicker
                        .newChooseAccountIntent(null, null,
                                new String[]{"com.google"},
                                false, null, null, null, null);
        // If no activity can handle the picker, or starting it throws, an error code is sent to the
        // handler.
        if (IntentUtils.canStartActivity(activity, intent)) {
            try {
                activity.startActivityForResult(intent,
                        1000);
            } catch (Exception e) {
                sendErrorCode(-11011);
            }
        } else {
            sendErrorCode(-11011);
        }
    }


    /**
     * Check if network connection is available.
     *
     * @return Whether network is avilable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cmgr = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        NetworkInfo ni = cmgr.getActiveNetworkInfo();
        boolean res = (ni != null && ni.isConnected());
        return res;
    }

    public void handleException(Exception e) {
        // Skipped once the activity is finishing, because resolving the error needs a live
        // activity to show a dialog or start another activity.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new GoogleErrorResolveTask(this, e));
        }
    }

    private void fetchToken() {
        // GoogleAuthUtil.getToken blocks on network I/O, so it runs off the main thread; each
        // fetch starts a new thread.
        Thread worker = new Thread(new GoogleTokenFetchTask(this));
        worker.start();
    }

    /**
     * Returns an empty string for null, so report fields are never null.
     */
    static String getExceptionName(Exception e) {
        String className = "";
        if (e == null) {
            className = "";
        } else {
            className = e.getClass().getSimpleName();
            className = className == null ? "" : className;
        }
        return className;
    }

    static String getExceptionMessage(Exception e) {
        String msg = "";
        if (e == null) {
            msg = "";
        } else {
            msg = e.getMessage();
            msg = msg == null ? "" : msg;
        }
        return msg;
    }

    void logGoogleEvent(String className, String message) {
        ThirdPartyErrorReport thirdPartyErrorReport = new ThirdPartyErrorReport();
        thirdPartyErrorReport.setUptimeNow();
        thirdPartyErrorReport.setThirdParty((byte) 2);
        thirdPartyErrorReport.setName(className);
        thirdPartyErrorReport.setMessage(message);
        thirdPartyErrorReport.report();
    }
}
