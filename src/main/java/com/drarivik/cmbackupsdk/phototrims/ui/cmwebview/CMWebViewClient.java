/*
 * Forwards WebViewClient callbacks from every pushed WebView to the owning CMWebViewActivity: URL
 * loading and resource requests go to its JS bridge, and page start, finish and error go to the
 * activity's hooks.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.cmwebview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

public class CMWebViewClient extends WebViewClient{
    final CMWebViewActivity activity;

    public CMWebViewClient(CMWebViewActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Returns the bridge's answer, so a URL the bridge handles is not loaded by the WebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return activity.mJSBridge.dispatchJsBridgeUrl(view, url);
    }
    
    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return activity.mJSBridge.interceptPhotoPreview(view, url);
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Each page start clears the back-key hook, so a hook set by one page does not carry over
        // to the next.
        synchronized (activity) {
            activity.mIsPageHookBackKey = false;
        }
        activity.webviewOnPageStarted(view, url, favicon);
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.webviewOnPageFinished(view, url);
    }
    
    /**
     * The error is logged, then the activity shows its error page.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.error(LogModule.pay, "onReceivedError errorCode = " + errorCode + ", desciption = " + description);
        activity.webviewOnReceivedError(view, errorCode, description, failingUrl);
    }
}
