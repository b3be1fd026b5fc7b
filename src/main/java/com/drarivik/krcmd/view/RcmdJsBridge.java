/*
 * Exposes one JavaScript-callable method that asks the hosting WebViewActivity's handler to run
 * its message-1000 action.
 */
package com.drarivik.krcmd.view;

import android.webkit.JavascriptInterface;

public class RcmdJsBridge {

    final WebViewActivity activity;
    /** Instantiate the interface and set the activity */
    public RcmdJsBridge(WebViewActivity con) {
        activity = con;
    }

    @JavascriptInterface
    public void dorcmd() {
        if(activity.mHandler!=null){
            // Each call first drops any pending message and then reposts it, so a burst of calls
            // produces a single action 100 ms after the last one.
            activity.mHandler.removeMessages(1000);
            activity.mHandler.sendEmptyMessageDelayed(1000,100);
        }
    }
}
