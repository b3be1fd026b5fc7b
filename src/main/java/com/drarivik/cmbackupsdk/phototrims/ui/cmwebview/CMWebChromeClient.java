/*
 * Forwards window events from the activity's WebViews to CMWebViewActivity: a script request for a
 * new window pushes a new WebView, and a window close pops one.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.cmwebview;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CMWebChromeClient extends WebChromeClient
{
    final CMWebViewActivity activity;
    
    public CMWebChromeClient(CMWebViewActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Returns true because the activity supplies the new WebView itself through resultMsg.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        activity.createWindowBy(isDialog, resultMsg);
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        activity.popWebView(window);
    }
}
