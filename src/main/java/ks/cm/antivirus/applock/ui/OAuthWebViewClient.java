/*
 * Intercepts WebView navigations to the "cmapplock" scheme and checks the URL's token against the
 * stored recovery email through EmailVerifier. Each verifier callback is posted onto the
 * activity's handler, so the activity's fields and views are touched only from the thread that
 * handler runs on. Success clears WebView cookies and cache, then either returns RESULT_OK to the
 * caller or opens the password-change screen. An error closes the activity, and a mismatch shows
 * the activity's dialog with the given title and body. Any other URL is left to the default
 * WebViewClient behavior.
 */
package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.content.Intent;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.applock.account.EmailCheckListener;
import ks.cm.antivirus.applock.account.EmailVerifier;
import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.common.utils.NetworkUtils;

class OAuthWebViewClient extends WebViewClient {
    final AppLockOAuthActivity activity;

    OAuthWebViewClient(AppLockOAuthActivity appLockOAuthActivity) {
        activity = appLockOAuthActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts true so a "cmapplock" URL is always consumed by the app and never loaded by the
        // WebView, even when its token is missing or empty and no check runs.
        boolean overrided = true;
        Uri uri = Uri.parse(url);

        if ("cmapplock".equals(uri.getScheme())) {

            final String token_number = uri.getQueryParameter("token");
            if (!TextUtils.isEmpty(token_number)) {
                // The check is asynchronous; this call only starts it, and the method returns true
                // right away without waiting for a callback.
                EmailVerifier.getInstance().checkEmail(token_number,
                        AppLockPrefs.getInstance().getRecoveryEmail(),
                        new EmailCheckListener() {

                            @Override
                            public void onSuccess() {
                                activity.mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The result may arrive after the user has already left; a
                                        // finishing activity must not get a result set or start
                                        // another screen.
                                        if (activity.isFinishing()) {
                                            return;
                                        }

                                        activity.mIsAuthenticated = true;

                                        // Removes all cookies and cached pages so a later load in
                                        // this WebView starts without the old session. Any
                                        // exception here is swallowed so it cannot stop the
                                        // navigation below.
                                        try {
                                            CookieSyncManager.createInstance(activity);
                                            CookieManager cookieManager;
                                            cookieManager = CookieManager.getInstance();
                                            cookieManager.removeAllCookie();
                                            activity.mWebView.clearCache(true);
                                        } catch (Exception e) {
                                        }

                                        // A caller that used startActivityForResult gets
                                        // RESULT_OK. Otherwise the user goes straight to the
                                        // password-change screen with launch mode 3 and from mode
                                        // 1, and the activity's pending next intent is forwarded
                                        // under the "intent" extra when there is one.
                                        if (activity.mIsStartForResult) {
                                            activity.setResult(Activity.RESULT_OK);
                                            activity.finish();

                                        } else {
                                            Intent intent = new Intent(activity, AppLockChangePasswordActivity.class);
                                            intent.putExtra("launch_mode", 3);
                                            intent.putExtra(
                                                    "label",
                                                    activity.getString(R.string.intl_applock_title));
                                            intent.putExtra("from_mode", 1);
                                            if (activity.mNextIntent != null) {
                                                intent.putExtra("intent",
                                                        activity.mNextIntent);
                                            }
                                            NetworkUtils.startActivity(activity, intent);
                                            activity.finish();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError() {
                                activity.mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // A failed check just closes the activity; no result is
                                        // set here.
                                        activity.finish();
                                    }
                                });
                            }

                            @Override
                            public void onEmailMismatch(final String title, final String body) {
                                activity.mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        activity.showIncorrectPasswordDialog(title, body);
                                    }
                                });
                            }

                        });
            }
        } else {
            // Non-app URLs get the base class decision, which lets the WebView load them itself.
            overrided = super.shouldOverrideUrlLoading(view, url);
        }
        return overrided;
    }

}
