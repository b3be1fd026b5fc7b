package com.drarivik.cmbackupsdk.phototrims.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarivik.cmbackupsdk.phototrims.ExecutorProvider;
import com.drarivik.cmbackupsdk.phototrims.ui.task.LoginTask;
import com.drarivik.cmbackupsdk.phototrims.ui.task.RegisterTask;
import com.drarivik.cmbackupsdk.phototrims.ui.task.ResetPasswordTask;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

class LoginWebViewClient extends WebViewClient {

    /**
     * Owning activity, shared with the tasks: handlers write the started task into its
     * mRegisterTask, mLoginTask or mForgetKeyTask field, use its Facebook auth object and call
     * finish on it.
     */
    final UserWebLoginActivity activity;

    LoginWebViewClient(UserWebLoginActivity activity) {

        this.activity = activity;
    }

    void launchGoogleSignIn() {
        Logger.debug(LogModule.login, "continueWithGoogle");
        // The Google sign-in screen is started for a result with request code 10, so its outcome
        // comes back through the activity's onActivityResult.
        Intent intent = UserLoginWithGoogleAccountActivity
            .buildIntent(activity, (byte) 7);
        intent.putExtra(UserLoginWithGoogleAccountActivity.EXTRA_KEY_SHOW_BG, true);
        // A failure to start the activity is only printed, and the web page stays as it was.
        try {
            activity.startActivityForResult(intent, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void launchFacebookSignIn() {
        Logger.debug(LogModule.login, "continueWithFacebook");
        activity.mFacebookAuth.login();
    }

    private void handleSignUp(String url) {
        Logger.debug(LogModule.login, "signUp");
        Map<String, String> query = parseQuery(url);
        String email = query.get("email");
        String password = query.get("password");

        startRegister(email, password);
    }

    private void startRegister(String email, String password) {

        // A missing or empty field ends the request quietly: no task is created and the user sees
        // no message.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            return;
        }

        // Replaces whatever task reference the activity held before.
        activity.mRegisterTask = new RegisterTask(activity);
        // Uses executor 0 from ExecutorProvider when it gives one; otherwise the task's own
        // execute is used.
        Executor executor = ExecutorProvider.getExecutor(0);
        if (executor != null) {
            // The argument order is email, empty nickname, password, which matches RegisterTask
            // reading params[0], params[2] and params[1].
            activity.mRegisterTask.executeOnExecutor(executor, email, "",
                    password);
        } else {
            activity.mRegisterTask.execute(email, "", password);
        }
    }

    /**
     * Splits the URL at the first '?', then on '&', and each pair at its first '='; both sides are
     * URL-decoded as UTF-8. Pairs with no '=' are skipped, and a later duplicate key overwrites an
     * earlier one. For example, "x?a=1&b&c=2=3" gives {a=1, c=2=3}. A URL with no '?' returns an
     * empty, unmodifiable map.
     */
    private Map<String, String> parseQuery(String url) {
        String[] segment = url.split("\\?", 2);
        Map<String, String> querys;
        if (segment.length < 2) {
            return Collections.emptyMap();
        } else {
            String[] keyValues = segment[1].split("&");
            querys = new HashMap<>();
            for (String part : keyValues) {
                String[] valuePair = part.split("=", 2);
                if (valuePair.length < 2) {
                    continue;
                }
                try {
                    querys.put(URLDecoder.decode(valuePair[0], "UTF-8"),
                            URLDecoder.decode(valuePair[1], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // A decoding failure drops every pair already parsed, not just the failing
                    // one.
                    return Collections.emptyMap();
                }
            }
            return querys;
        }
    }

    private void handleLogin(String url) {
        Logger.debug(LogModule.login, "login");
        Map<String, String> map = parseQuery(url);
        String email = map.get("email");
        String password = map.get("password");

        startLogin(email, password);
    }

    private void startLogin(String email, String password) {

        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            return;
        }

        activity.mLoginTask = new LoginTask(activity);
        Executor executor = ExecutorProvider.getExecutor(0);
        if (executor != null) {
            activity.mLoginTask.executeOnExecutor(executor, email, password);
        } else {
            activity.mLoginTask.execute(email, password);
        }
    }

    /**
     * Unlike login and sign-up, the email is not checked here; the WebView is passed along so the
     * task can navigate it once the request succeeds.
     */
    private void handleResetPassword(WebView webView, String url) {
        Logger.debug(LogModule.login, "resetPassword");
        Map<String, String> querys = parseQuery(url);
        String email = querys.get("email");
        activity.mForgetKeyTask = new ResetPasswordTask(activity, webView, email);
        Executor executor = ExecutorProvider.getExecutor(0);
        if (executor != null) {
            activity.mForgetKeyTask.executeOnExecutor(executor, email);
        } else {
            activity.mForgetKeyTask.execute(email);
        }
    }

    private void finishPasswordReset() {
        Logger.debug(LogModule.login, "finishResetPassword");
        activity.finish();
    }

    private void goBack() {
        Logger.debug(LogModule.login, "goBackOrigin");
        activity.finish();
    }

    /**
     * Prefixes are tested in this order and the first match wins. A jsbridge URL that matches none
     * of them is ignored, but it is still consumed, because shouldOverrideUrlLoading returns true.
     */
    private void dispatchJsBridge(WebView webView, String url) {

        if (url.startsWith("jsbridge://continueWithGoogle")) {
            launchGoogleSignIn();
        } else if (url.startsWith("jsbridge://continueWithFacebook")) {
            launchFacebookSignIn();
        } else if (url.startsWith("jsbridge://signUp")) {
            handleSignUp(url);
        } else if (url.startsWith("jsbridge://login")) {
            handleLogin(url);
        } else if (url.startsWith("jsbridge://resetPassword")) {
            handleResetPassword(webView, url);
        } else if (url.startsWith("jsbridge://finishResetPassword")) {
            finishPasswordReset();
        } else if (url.startsWith("jsbridge://goBackOrigin")) {
            goBack();
        }
    }

    /**
     * Returns true for every URL, so the WebView never navigates by itself; ordinary links are
     * reloaded explicitly in this view rather than handed elsewhere.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Query strings may carry credentials; keep them out of the log
        int queryStart = url.indexOf('?');
        Logger.debug(LogModule.login, "url=" + (queryStart >= 0 ? url.substring(0, queryStart) : url));
        if (url.startsWith("jsbridge://")) {
            dispatchJsBridge(view, url);
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Whatever the error, the failed page is replaced by the error page from the app's assets.
        view.loadUrl("file:///android_asset/phototrim_error.html");
    }
}
