/*
 * Hosts a stack of WebViews for one web page of the backup SDK. onCreate turns the intent extras
 * into a WebTask, and initView pushes the first WebView, loads the task's message as its URL and
 * shows a loading cover until CMWebViewClient reports that the page finished or failed. Windows
 * opened by script are pushed on top through CMWebChromeClient and popped on close or Back.
 * WebView timers and the download-complete receiver follow onResume and onPause, while finish is
 * held back during a user-space refresh and completed later through finishIfNeed.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.cmwebview;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import ks.cm.antivirus.common.KsBaseFragmentActivity;
import com.cleanmaster.security.util.NetworkUtil;
import com.cleanmaster.security.view.TranslucentFrameLayout;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.backup.BackupManager;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntry;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.ui.dialog.LoadingView;
import com.drarivik.cyrero.ui.dialog.WebViewCacheHelper;

import java.util.LinkedList;

/**
 * webview页面
 */
@SuppressWarnings("deprecation")
public class CMWebViewActivity extends KsBaseFragmentActivity{
    /**
     * Stack of live WebViews: pushWebView adds at the head and getTopView peeks the head, so index
     * 0 is the view most recently opened.
     */
    protected LinkedList<WebView> mWebViews = new LinkedList<WebView>();
    protected FrameLayout mContainer;

    /**
     * Both clients are shared by every pushed WebView and call back into this activity.
     */
    private CMWebChromeClient mWebChromeClient = new CMWebChromeClient(this);
    private CMWebViewClient mWebViewClient = new CMWebViewClient(this);
    private CMDownloadListener mWebViewDownloadListener = null;
    private DownloadCompleteReceiver mReceiver = null;
    /**
     * Tracks whether mReceiver is registered, so that unregisterDownloadManager, reached from both
     * onPause and onDestroy, unregisters it at most once.
     */
    private boolean mDownloadReceiverRegistered = false;
    private WebTask mWebViewStrategy = null;
    private LoadingView mLoadingDlgManager = null;

    //WebView Window Management
    boolean mIsPageHookBackKey = false;                   //页面是否已经劫持了返回按键

    //图标管理
    private int mEnterance = 0;                           // 入口
    private int mIconID = 0;                              // 点击图标Id
    private String mAppName = null;                       // 应用名称
    
    //更新空间信息
    private UserSpaceUpdateReceiver mUserSpaceReceiver = null;       //接收空间信息更新成功的广播接收器
    private boolean mNeedFinish = false;          //是否需要finish,用于updatespace的时候延迟finish，因为要在updatespace成功了再finish
    /**
     * Set by loadErrorPage and never cleared here, so once any load fails setPayWebLoaded skips
     * the unlock for the rest of this activity.
     */
    private boolean mLoadError = false;//网页是否加载失败
    private View mWebviewCover = null;

    protected JsBridgeHandler mJSBridge = null;
    protected TokenParams mWebViewParam = null;
    /**
     * True from updateUserSpace on; while it is set, finish only shows the loading view instead of
     * closing.
     */
    boolean mUserSpaceUpdating = false;

    protected JsBridgeHandler createJSBridge() {
        return new CMWebViewHandler(this);
    }

    /**
     * mLoadError is set before the bundled error page loads, so the page-finished callback of that
     * error page does not mark the pay page as loaded.
     */
    protected void loadErrorPage() {
        hideLoading();
        mLoadError = true;
        loadUrl("file:///android_asset/phototrim_error.html");
    }

    /**
     * Loads into the top view only; returns false when the stack is empty, e.g. after pushWebView
     * failed.
     */
    protected boolean loadUrl(String url) {
        boolean result = false;
        WebView view = getTopView();
        if (view != null) {
            view.loadUrl(url);
            result = true;
        }
        return result;
    }
    
    protected void webviewOnReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        loadErrorPage();
        hideLoading();
    }

    /**
     * Called by CMWebViewClient for every finished load, the error page included.
     */
    protected void webviewOnPageFinished(WebView webview, String url) {
        hideLoading();
        setPayWebLoaded();
    }
    
    private void setPayWebLoaded(){
        if(!mLoadError){//如果加载失败则网页中显示的是占位页面
            WebEntry.enablePhotoTrimsUnlock();
        }
    }

    protected void webviewOnPageStarted(WebView webview, String url, Bitmap favicon) {

    }

    protected void onLoadUrlBegin() {

    }

    /**
     * initData must run before initView, because initView and pushWebView use the strategy,
     * download listener and JS bridge that initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResourceIds.photostrim_tag_activity_webview_main);
        initData();
        initView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        onResumeWebViews();
        registerDownloadManager();
    }

    private void onResumeWebViews() {
        if (null != mWebViews) {
            for (WebView view : mWebViews) {
                // WebView.onResume is public only from API 11, so older levels only get their
                // timers resumed.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) 
                    view.onResume();
                view.resumeTimers();
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();

        onPauseWebViews();
        unregisterDownloadManager();
    }
    
    private void onPauseWebViews() {
        if (null != mWebViews) {
            for (WebView view : mWebViews) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                    view.onPause();
                view.pauseTimers();
            }
        }
    }
    
    /**
     * Each WebView is detached from the container first, then stopped, cleared of cache, form data
     * and history, and destroyed; if one view throws, it is logged and the loop goes on with the
     * next.
     */
    @Override
    protected void onDestroy() {
        for (WebView view : mWebViews) {
            try {
                if (mContainer != null) {
                    mContainer.removeView(view);
                }
                view.removeAllViews();
                view.stopLoading();
                view.clearCache(true);
                view.clearFormData();
                view.clearHistory();
                view.destroy();
            } catch (Exception e) {
                Logger.error(LogModule.pay, "WebView destory Exception = " + e.getMessage());
            }
        }
        mWebViews.clear();
        // Guarded by its flag, so a receiver already removed in onPause is not unregistered a
        // second time.
        unregisterDownloadManager();
        unregisterUserSpaceReciver();
        super.onDestroy();
    }
    
    protected void initView() {
        mContainer = (FrameLayout) this.findViewById(ViewIds.top_webview_container);
        WebViewCacheHelper.ensureWebViewCache(this);
        WebView view = pushWebView();
        // pushWebView has already called finish when it returns null, so this only returns.
        if (view == null) {
            Logger.error(LogModule.pay, "CMWebView 初始化失败");
            return;
        }
        
        //无网络
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Logger.error(LogModule.pay, "CMWebView 网络不通");
            loadErrorPage();
            return;
        }

        onLoadUrlBegin();
        // The strategy's buildMessage result is the first URL loaded; execute then runs the
        // strategy's own work.
        view.loadUrl(mWebViewStrategy.buildMessage());
        mWebViewStrategy.execute();

        initDownloadManager();
        mLoadingDlgManager = new LoadingView(this);
        showLoading();
        // The white cover stays over the WebView until hideLoading sets it GONE.
        mWebviewCover = findViewById(ViewIds.webview_main_id);
        mWebviewCover.setBackgroundColor(Color.WHITE);
        TranslucentFrameLayout rootFrame = (TranslucentFrameLayout) findViewById(ViewIds.root_layout);
        rootFrame.setResizeSoftInputMode(false);// 设置裁剪 起作用
        rootFrame.setFitBottomSystemWindows(false);// 设置全屏 起作用
    }

    private void showLoading(){
        if(mLoadingDlgManager != null){
            mLoadingDlgManager.showMessageRes(1,CmBackupSdkResourceIds.str_loading);
        }
    }
    
    /**
     * Runs on page finish and on load error; the cover and the loading view are each skipped while
     * still null.
     */
    final void hideLoading(){
        if(mWebviewCover != null){
            mWebviewCover.setVisibility(View.GONE);
        }
        if(mLoadingDlgManager != null){
            mLoadingDlgManager.hide();
        }
    }
    
    /**
     * @Description: 初始化业务相关操作
     */
    protected void initData() {
        // Registered here and unregistered only in onDestroy, so space-update broadcasts still
        // arrive while the activity is paused.
        registerUserSpaceReciver();
        mEnterance = getIntentEnterance();
        mIconID = getIntentIconID();
        mAppName = getIntentAppName();
        mWebViewStrategy = WebEntry.createWebViewStrategy(this, mAppName, mIconID, mEnterance);
        mWebViewDownloadListener = new CMDownloadListener(this, mEnterance);
        mWebViewParam = new TokenParams(this, mEnterance);
        mJSBridge = createJSBridge();
    }
    
    /**
     * 注册更新空间信息接收器
     */
    private void registerUserSpaceReciver(){
        IntentFilter filter = new IntentFilter("com.cleanmaster.phototrims.action.ACTION_USER_UPDATE_SPACE_SUCCESS");
        if(mUserSpaceReceiver==null)
            mUserSpaceReceiver = new UserSpaceUpdateReceiver(this);
        registerReceiver(mUserSpaceReceiver, filter);
    }

    /**
     * The request is recorded first. If a space update is running, the activity stays open behind
     * the loading view, and finishIfNeed has to call finish again later; it only closes once
     * mUserSpaceUpdating is false.
     */
    @Override
    public void finish() {
        mNeedFinish = true;
        if(mUserSpaceUpdating){//正在更新空间信息
            showLoading();
        }else{
            super.finish();
        }
    }
    
    /**
     * Does nothing unless finish was requested earlier.
     */
    final void finishIfNeed(){
        if(mNeedFinish){
            hideLoading();
            finish();//更新空间信息成功后finish
        }
    }
    private void unregisterUserSpaceReciver(){
        if(mUserSpaceReceiver != null){
            unregisterReceiver(mUserSpaceReceiver);
            mUserSpaceReceiver = null;
        }
    }
    
    public String getAppName() {
        return mAppName;
    }
    
    public int getEnterance() {
        return mEnterance;
    }
    
    public int getIconID() {
        return mIconID;
    }

    /**
     *  获取入口Enterance
     */
    private int getIntentEnterance() {
        Intent lIntent = getIntent();
        int lEnterance = 0;
        if (null != lIntent) {
            lEnterance = lIntent.getIntExtra("extra_key_enterance", 0);
        }
        return lEnterance;
    }

    /**
     *  获取图标Id
     */
    private int getIntentIconID() {
        Intent lIntent = getIntent();
        int lIconID = 0;
        if (null != lIntent) {
            lIconID = lIntent.getIntExtra("extra_key_icon_id", 0);
        }
        return lIconID;
    }

    /**
     *  获取应用名称
     */
    private String getIntentAppName() {
        String lAppName = null;
        if (null != this.getIntent()) {
            lAppName = this.getIntent().getStringExtra("extra_key_app_url");
        }
        // Falls back to "?app=gallery" when the extra is missing or empty, so
        // createWebViewStrategy always receives a non-empty name.
        if(TextUtils.isEmpty(lAppName)){
            Logger.error(LogModule.pay, "Error : webview app name = null");
            lAppName = "?app=gallery";
        }
       return lAppName;
    }

    /**
     * Builds and configures a WebView, adds it to the container and pushes it to the head of
     * mWebViews. If construction or enabling JavaScript throws, the activity is finished and null
     * is returned with the stack untouched. Multiple windows and script-opened windows are enabled
     * so that onCreateWindow can be reached.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private WebView pushWebView(){
        WebView view;
        try {
            view = new WebView(this);
        } catch (Exception e) {
            Logger.error(LogModule.pay, "Exception new WebView = "+e.getMessage());
            finish();
            return null;
        }
        view.getSettings().setSupportMultipleWindows(true);
        try {
            view.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            Logger.error(LogModule.pay, "Exception setJavaScriptEnabled e = "+e.getMessage());
            finish();
            return null;
        }
        view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        view.getSettings().setDomStorageEnabled(true);
        view.getSettings().setSavePassword(false);
        view.setDownloadListener(mWebViewDownloadListener);
        view.setWebChromeClient(mWebChromeClient);
        view.setWebViewClient(mWebViewClient);

        // A child added after the existing ones is drawn above them, and addFirst keeps the head
        // of the stack equal to this view.
        mContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebViews.addFirst(view);
        return view;
    }
    
    /**
     * The new WebView is handed back through the transport in resultMsg, and sending the message
     * lets the engine load the new window into it.
     */
    final void createWindowBy(boolean userGesture, Message resultMsg) {
        WebView newWebView = pushWebView();
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
        resultMsg.sendToTarget();
    }
    
    /**
     * 用外部浏览器打开url
     * @param url
     */
    protected boolean openUrlInBrowser(String url){
        return WebEntry.openInExternalBrowser(this, url);
    }

    /**
     * The flag is set before BackupManager refreshes, so a finish that arrives during the refresh
     * is deferred.
     */
    public void updateUserSpace(){
        mUserSpaceUpdating = true;
        //更新文件服务器空间信息
        Logger.info(LogModule.pay, "=========== 购买后 更新空间信息 =========");
        BackupManager.getInstance().refresh(true);
    }

    public void gotoPhotoTrimsActivity(){
        WebEntry.openPhotoTrims(CMWebViewActivity.this);
    }
    
    private void sendBackKeyToWeb() {
        mJSBridge.notifyBackButtonClick(getTopView());
    }

    /**
     * If the page hooked Back, the press goes to JavaScript only. Otherwise the top view is popped
     * when it shows the error page or a login page, or has no history; if it is the last view,
     * popWebView returns false and the default handler closes the activity. With history and a
     * normal URL, the view goes back one page.
     */
    @Override
    public void onBackPressed() {
        if (mIsPageHookBackKey) {
            sendBackKeyToWeb();
        }
        else {
            WebView view = getTopView();
            if (view != null) {
                if (needClose(view.getUrl()) || !view.canGoBack()) {
                    if (popWebView(view)) {
                        return;
                    }
                } 
                else {
                    view.goBack();
                    return;
                }
            }
            super.onBackPressed();
        }
    }
    
    /** 错误页或登录页需要直接关闭时，返回true */
    private boolean needClose(final String url)
    {
        // A URL containing "/login/" gives true, null or empty gives false, and the error page
        // matches without regard to case.
        final boolean needClose =
                !TextUtils.isEmpty(url)
                && 
                ("file:///android_asset/phototrim_error.html".equalsIgnoreCase(url)
                    || url.contains("/login/"));

        return needClose;
    }
    
    /** 弹出一webview */
    public boolean popWebView(WebView view) {
        boolean result = true;
        if (mWebViews.size() <= 1)
            result = false;
        else {
            if (mContainer != null) {
                mContainer.removeView(view);
            }
            if (!mWebViews.isEmpty()) {
                mWebViews.removeFirst();
            }
            if (view != null) {
                view.destroy();
            }
        }
        return result;
    }
    
    /**
     * Returns null when the stack is empty.
     */
    protected WebView getTopView() {
        return mWebViews.peek();
    }
    
    public String getCurUrl() {
        WebView view = getTopView();
        return view == null ? null : view.getUrl();
    }
    
    private void initDownloadManager() {
        // The receiver is only created on API 9 and up; registration and unregistration use the
        // same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            mReceiver = new DownloadCompleteReceiver(this);
    }
    
    /**
     * Called from every onResume, paired with the unregister in onPause.
     */
    @SuppressLint("InlinedApi")
    private void registerDownloadManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            mDownloadReceiverRegistered = true;
        }
    }
    
    private void unregisterDownloadManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && null != mReceiver && mDownloadReceiverRegistered) {
            unregisterReceiver(mReceiver);
            mDownloadReceiverRegistered = false;
        }
    }
    
    @Override
    public int[] getBackgroundViewId() {
        return new int[]{ViewIds.root_layout};
    }
}
