/*
 * Shows a web page in a WebView created at runtime inside a layout found by name, with a loading
 * spinner until the page finishes. startRcmdDetailWebview passes the page, Google Play and report
 * URLs, and onCreate then runs initData, initView and onLoad in that order. In GP-detail mode the
 * page can call dorcmd through the bridge, which posts TO_GP to mHandler; the handler opens the
 * Play link and sends the report. Lifecycle callbacks forward pause and resume to the WebView and
 * destroy it on exit.
 */
package com.drarivik.krcmd.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.drarivik.krcmd.core.AppRecommendHelper;
import com.drarivik.krcmd.util.RcmdActions;

import java.lang.reflect.Method;

/**
 * 应用推荐页面跳转到webviewActivity
 */
public class WebViewActivity extends Activity {
    public static final String RCMD_GP_URL = "rcmd_gp_url";
    public static final String RCMD_REPORT_URL = "rcmd_report_url";
    public static final String LANGUAGE = "language";
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_GP_DETAIL = 1;
    private static String TAG = WebViewActivity.class.getName();
    private static String APP_WEB_URL = "app_web_url";
    private static String WEB_TYPE = "web_type";
    /**
     * Empty means absent: the TO_GP handler does nothing without a Play URL, and it reports only
     * when both URLs are set.
     */
    String mGPUrl = "";
    String mRcmdReportUrl = "";
    /**
     * webview Handler type:
     * 1.跳转到google play
     */
    public static final int TO_GP = 1000;
    /**
     * Static, so it holds the value read by the most recent initData of any instance.
     */
    private static int type;
    private String mUrl = "";
    private WebView mWebView = null;
    private RcmdLoadView mLoadingView;
    /**
     * Created on the thread that builds the activity, so messages posted from the JavaScript
     * bridge are handled there rather than on the bridge's thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TO_GP:
                    if (!TextUtils.isEmpty(mGPUrl)) {
                        RcmdActions.openGooglePlay(WebViewActivity.this, mGPUrl); // 根据GP的url跳转至GP应用详情
                        if (!TextUtils.isEmpty(mRcmdReportUrl)) {
                            AppRecommendHelper.report(mRcmdReportUrl);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Always sets TYPE_GP_DETAIL, which makes initData read the Play and report URLs and makes
     * initView register the bridge.
     */
    public static void startRcmdDetailWebview(Context con, String appUrl, String gpUrl, String rptUrl) {
        Intent intent = new Intent(con, WebViewActivity.class);
        intent.putExtra(APP_WEB_URL, appUrl);
        intent.putExtra(RCMD_GP_URL, gpUrl);
        intent.putExtra(RCMD_REPORT_URL, rptUrl);
        intent.putExtra(WEB_TYPE, TYPE_GP_DETAIL);
        con.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (RcmdActions.shouldFinish(this)) {
            finish();
        }
        // Order matters: initView reads the type that initData sets, and onLoad needs both mUrl
        // and the WebView that initView creates.
        initData();
        initView();
        onLoad();
    }

    private void initData() {
        type = getIntent().getIntExtra(WEB_TYPE, TYPE_DEFAULT);
        if (type == TYPE_GP_DETAIL) {
            mGPUrl = getIntent().getStringExtra(RCMD_GP_URL);
            mRcmdReportUrl = getIntent().getStringExtra(RCMD_REPORT_URL);
        }
        // This may be null when the extra is missing; onLoad's isEmpty check covers that case.
        mUrl = getIntent().getStringExtra(APP_WEB_URL);
    }

    @SuppressLint({"SetJavaScriptEnabled", "InlinedApi"})
    private void initView() {

        int viewId = ResourceHelper.getResourceId(getApplicationContext(),
                "layout", "quick_rcmd_activity_app_web");
        // A 0 id means the layout wasn't found; the activity finishes with mWebView still null, so
        // onLoad, showDataMode and onBackPressed skip it.
        if (viewId != 0) {
            setContentView(viewId);

            mLoadingView = (RcmdLoadView) findViewById(ResourceHelper.getResourceId(getApplicationContext(),
                    "id", "loading_view"));
            mWebView = new WebView(this);
            LinearLayout webViewLayout = (LinearLayout) findViewById(ResourceHelper.getResourceId(getApplicationContext(), "id", "webviewLayout"));
            webViewLayout.addView(mWebView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(params);
            if (type == TYPE_GP_DETAIL) {
                // Pages reach the bridge as window.android.dorcmd(); it is added only in GP-detail
                // mode.
                mWebView.addJavascriptInterface(new RcmdJsBridge(this), "android");
            }
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            // Lays the page out at its own viewport width and zooms out so it fits the screen.
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            // Every load goes to the network instead of the cache.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            finish();
            return;
        }
        // 通过反射将webview设为软件绘制层
        try
        {
            // Value 1 is View.LAYER_TYPE_SOFTWARE and args[1] stays null, so no Paint is given; on
            // failure the default layer stays and only a log line is written.
            Method method = this.mWebView.getClass().getMethod("setLayerType", new Class[]{Integer.TYPE, Paint.class});
            WebView tmpWebView = this.mWebView;
            Object[] args = new Object[2];
            args[0] = Integer.valueOf(1);
            method.invoke(tmpWebView, args);
        }
        catch (Exception e)
        {
            Log.i(TAG, "webview setLayerType error", e);
        }

        mWebView.setWebViewClient(new WebViewClient() {

            // Any load error hides the page and brings back the spinner, which also serves as the
            // no-network view.
            @Override
            public void onReceivedError(WebView view,
                                        int errorCode, String description, String failingUrl) {
                // 网页请求失败就调用
                toNoNetMode();

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);

                // Reveals the page and hides the spinner after each finished load.
                showDataMode();
            }
        });
    }

    private void onLoad() {
        if (mWebView != null && !TextUtils.isEmpty(mUrl)) {// 如果url不为空则加载web页
            mWebView.loadUrl(mUrl);
        }
    }


    /**
     * Both mode switches do nothing once the activity is finishing.
     */
    protected void showDataMode() {
        if (!isFinishing()) {
            if (mWebView != null)
                mWebView.setVisibility(View.VISIBLE);
            if (mLoadingView != null)
                mLoadingView.setVisibility(View.GONE);
        }
    }

    protected void toNoNetMode() {
        if (!isFinishing()) {
            if (mWebView != null)
                mWebView.setVisibility(View.GONE);
            if (mLoadingView != null)
                mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                // mWebView有上一页时，则退回到上一页而不是退出当前页
                mWebView.goBack();
                return;
            } else {
                // 没有上一页时，则按正常step back处理(退出)
                super.onBackPressed();
                return;
            }
        }
        // Reached only when initView stopped early and mWebView is null.
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reflection keeps the call optional: a missing method or a null mWebView throws, and the
        // exception is swallowed.
        try{
            Class.forName("android.webkit.WebView")
                    .getMethod("onResume").invoke(mWebView);
        }catch (Exception e) {
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause").invoke(mWebView);
        }catch (Exception e) {
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mWebView != null) {
            // Child views are removed before destroy, and the field is set to null so later null
            // checks skip the released WebView.
            mWebView.removeAllViews();
            mWebView.destroy();
            Log.e("bbc", "mWebView destroy");
            mWebView = null;
        }
    }
}
