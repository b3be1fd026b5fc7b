/*
 * Routes bridge URLs in the forgot-pattern web page to UserForgetPatternActivity and loads
 * ordinary URLs in the same view; load errors show a toast and switch to a bundled error page.
 */
package com.cyrero.contacts.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import ks.cm.antivirus.ui.BackupToastView;

class ForgetPatternWebViewClient extends WebViewClient {
    final UserForgetPatternActivity activity;

    ForgetPatternWebViewClient(UserForgetPatternActivity act) {
        activity = act;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        boolean isContinue = true;
        // The activity's success, fail and goBack results become the return value. Other bridge
        // URLs return true and are dropped, and non-bridge URLs are loaded here and also return
        // true, so the WebView never loads a URL on its own.
        if (url.contains("jsbridge://cms/forget/success")) {
            isContinue = activity.success(view, url);
        } else if (url.contains("jsbridge://cms/forget/fail")) {
            isContinue = activity.fail(view, url);
        } else if (url.contains("jsbridge://goBackOrigin")) {
            isContinue = activity.goBack(view, url);
        } else if (!url.contains("jsbridge://")) {
            view.loadUrl(url);
        }
        return isContinue;
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        BackupToastView.makeText(activity, description, Toast.LENGTH_SHORT).show();
        if (view != null) {
            view.loadUrl("file:///android_asset/phototrim_error.html");
        }
    }
}
