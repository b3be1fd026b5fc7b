/*
 * Asks the account service to validate an email, as a password-reset request, while a loading view
 * is shown. On result 0 it loads the login page into the given WebView, with the URL-encoded email
 * and a #sent fragment. Specific error codes show a toast; any other code gives no feedback. The
 * email comes from the constructor, so arguments passed to execute are not used.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.task;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Toast;

import com.drarivik.cmbackupsdk.BackupToast;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.phototrims.CustomAsyncTask;
import com.drarivik.cmbackupsdk.phototrims.ui.UserWebLoginActivity;
import com.drarivik.cyrero.ui.dialog.LoadingView;
import com.drarivik.user.core.sdk.account.AccountServiceImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ResetPasswordTask extends CustomAsyncTask<String, Void, Integer> {

    private Activity activity;
    private LoadingView loadingDialog;

    private WebView webView;
    /**
     * Used both for the background request and for building the success URL.
     */
    private String email;

    public ResetPasswordTask(Activity activity, WebView webView, String email) {
        this.activity = activity;
        this.loadingDialog = new LoadingView(this.activity);
        this.webView = webView;
        this.email = email;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.loadingDialog.showMessageRes(
                1, CmBackupSdkResourceIds.str_loading);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        this.loadingDialog.hide();

        // -15001 shows the account-not-exist message; -15002 to -15005 share the server-error
        // message; other nonzero codes are silent.
        switch (result) {
            case -15001:
                BackupToast.makeText(activity,
                        activity.getString(CmBackupSdkResourceIds
                                .photostrim_tag_reset_password_toast_account_not_exits),
                        Toast.LENGTH_SHORT).show2();
                break;

            case -15002:
            case -15003:
            case -15004:
            case -15005:
                BackupToast.makeText(activity,
                        activity.getString(CmBackupSdkResourceIds
                                .photostrim_tag_reset_password_toast_server_error),
                        Toast.LENGTH_SHORT).show2();
                break;

            case 0:
                String encodeEmail = email;
                try {
                    encodeEmail = URLEncoder.encode(email, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

                webView.loadUrl(UserWebLoginActivity.getLoginUrl()
                        + "?email=" + encodeEmail
                        + "#sent");
                break;

            default:
                break;
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        AccountServiceImpl accountService = AccountServiceImpl.getInstance(
                activity.getApplicationContext());
        // Uses the application context rather than the activity for the account service lookup.
        return accountService.validate(email);
    }
}
