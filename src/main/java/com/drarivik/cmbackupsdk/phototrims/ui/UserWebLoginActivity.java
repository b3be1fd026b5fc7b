/*
 * Shows the web login page in a JavaScript-enabled WebView, with a Facebook login button bound
 * beside it. An intent extra can pick a direct jump to Google or Facebook sign-in. A LoginHandler
 * in mode 6 reports the login end, and a zero error code sets RESULT_OK and finishes. Activity
 * results with request code 10 and RESULT_OK also finish with RESULT_OK; all other results go to
 * the Facebook helper. On destroy, each register, login or reset-password task that is non-null
 * and not already cancelled is cancelled.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import ks.cm.antivirus.common.KsBaseActivity;
import com.facebook.FacebookSdk;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cyrero.sdk.settings.ServerSetting;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.FacebookLoginHelper;
import com.drarivik.cmbackupsdk.phototrims.LoginEndListener;
import com.drarivik.cmbackupsdk.phototrims.LoginHandler;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntry;
import com.drarivik.cmbackupsdk.phototrims.ui.task.LoginTask;
import com.drarivik.cmbackupsdk.phototrims.ui.task.RegisterTask;
import com.drarivik.cmbackupsdk.phototrims.ui.task.ResetPasswordTask;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.ui.dialog.LoadingView;

public class UserWebLoginActivity extends KsBaseActivity {
    /**
     * Holds one of the TARGET values. buildTargetIntent writes it, and onCreate reads it, falling
     * back to TARGET_DEFAULT when it is missing.
     */
    private static final String EXTRA_TARGET_KEY = "extra_target_key";
    private static final int TARGET_DEFAULT = 0x00;
    private static final int TARGET_GOOGLE_PLUS = 0x01;
    private static final int TARGET_FACEBOOK = 0x02;
    public static final String EXTRA_REPORT_KEY_PAGE = "report_key_page";
    public static final String EXTRA_GUIDE_PLAN_KEY = "guide_plan";
    public static final String EXTRA_DETAIL_PAGE_SOURCE = "dtail_page_source";

    public static final int ACTION_SLIM = 0x00;
    public static final int ACTION_CLOUD = 0x01;
    public static final int ACTION_SIDE_BAR = 0x02;
    public static final int ACTION_RECEIVE_FREE = 0x03;

    public static final int ACTION_OPTIMIZTION = 0x04;
    public static final int ACTION_CLOUD_SAFE_BOX = 0x05;
    public static final int ACTION_ANTITHEFT_INDEX = 0x07;
    public static final int ACTION_DEFAULT = 0x06;
    public static final String EXTRA_ACTION_KEY = "action_key";
    public static final String EXTRA_ACTION_SHOW_ACCEPT_EULA = "action_show_accept_eula";

    public FacebookLoginHelper mFacebookAuth;

    /**
     * Request id from FacebookLoginHelper.nextRequestId, applied as login mode and version in
     * onCreate and reapplied as version on each resume.
     */
    private int mFacebookLoginId = 0;

    /***
     * The url to show cloud services' user experience agreement
     */
    public static final String USER_EXPERIENCE_AGREEMENT_URL =
            "http://www.vendor.example/protocol/app/privacy.html";

    /***
     * Build an intent to start this activity without any action.
     */
    public static Intent buildIntent(Context context){
        return buildTargetIntent(context,TARGET_DEFAULT);
    }

    /***
     * Build an intent to start this activity; the given action is not used.
     */
    public static Intent buildIntent(Context context , int target){
        return buildTargetIntent(context,TARGET_DEFAULT);
    }

    public static Intent buildGooglePlusIntent(Context context){
        return buildTargetIntent(context,TARGET_GOOGLE_PLUS);
    }

    public static Intent buildFacebookIntent(Context context){
        return buildTargetIntent(context,TARGET_FACEBOOK);
    }

    private static Intent buildTargetIntent(Context context , int target){
        Intent intent = new Intent(context,UserWebLoginActivity.class);
        intent.putExtra(EXTRA_TARGET_KEY, target);
        return intent;
    }
    /***
     * Add the {@link #EXTRA_ACTION_SHOW_ACCEPT_EULA} flag to the intent.
     * @param intent the intent in which the extra will be added.
     */
    public static void addAcceptEula(Intent intent){
        intent.putExtra(EXTRA_ACTION_SHOW_ACCEPT_EULA, true);
    }


    public static String getLoginUrl(){
        // The locale tag from WebEntry becomes a path segment of the page URL. The URL is then
        // passed through ServerSetting.route, whose result is returned.
        String language = WebEntry.getLocaleTag(BackupSdk.appContext);
        Logger.debug(LogModule.login, "language=" +language);
        String url = "https://cloud.vendor.example/" + language + "/m/others/client_login/main.html";
        return ServerSetting.route(BackupSdk.appContext, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
        	// The Facebook SDK is initialised only if that hasn't happened yet, and any exception
        	// it throws is ignored so the page still opens.
        	if (!FacebookSdk.isInitialized())
        		FacebookSdk.sdkInitialize(this);
        }catch(Exception e) {}

        try {
            // If the layout can't be set, the activity finishes at once and nothing else is built.
            setContentView(LayoutResourceIds.photostrim_tag_layout_login_webview);
        }catch (Exception e) {
            finish();
            return;
        }

        final WebView webView = (WebView)findViewById(ViewIds.login_webview);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.loadUrl(getLoginUrl());
        // The client gets this activity, and it also runs the direct Google or Facebook sign-ins
        // below.
        LoginWebViewClient client = new LoginWebViewClient(this);
        webView.setWebViewClient(client);

        LoadingView loading = new LoadingView(this);
        // Only error code 0 finishes here; other codes leave the activity open.
        LoginHandler mMainHandler = new LoginHandler(this,loading,new LoginEndListener(){
            @Override
            public void onCallWhenLoginEnd(int errCode) {
                if (errCode == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        mMainHandler.setMode((byte) 6);
        mFacebookAuth = new FacebookLoginHelper(mMainHandler);
        // The callback manager is created before the button is bound; the button lives in the
        // third-party login layout.
        mFacebookAuth.createCallbackManager();
        mFacebookAuth.bindLoginButton(findViewById(ViewIds.third_part_login_layout));

        mFacebookLoginId = FacebookLoginHelper.nextRequestId();
        mFacebookAuth.setLoginMode(mFacebookLoginId);
        mFacebookAuth.setLoginVersion(mFacebookLoginId);

        // A Google or Facebook target goes straight to that sign-in, as the page's own links do.
        if (savedInstanceState == null) {
            // Runs only on first creation, so a recreated activity doesn't launch sign-in again;
            // an unknown target does nothing.
            int target = getIntent().getIntExtra(EXTRA_TARGET_KEY, TARGET_DEFAULT);
            if (target == TARGET_GOOGLE_PLUS) {
                client.launchGoogleSignIn();
            } else if (target == TARGET_FACEBOOK) {
                client.launchFacebookSignIn();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 comes back from a finished login action.
        if (resultCode == RESULT_OK && requestCode == 10){
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Every other result, including code 10 without RESULT_OK, goes to the Facebook helper.
        mFacebookAuth.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers an activity that finished in onCreate before the helper was built.
        if (mFacebookAuth != null) {
            mFacebookAuth.setLoginVersion(mFacebookLoginId);
        }
    }
    RegisterTask mRegisterTask;
    LoginTask mLoginTask;
    ResetPasswordTask mForgetKeyTask;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) goes only to tasks that exist and aren't already cancelled.
        if (null != mRegisterTask  && !mRegisterTask.isCancelled())
            mRegisterTask.cancel(true);
        if (null != mLoginTask  && !mLoginTask.isCancelled())
            mLoginTask.cancel(true);
        if (null != mForgetKeyTask && !mForgetKeyTask.isCancelled())
            mForgetKeyTask.cancel(true);
    }

    @Override
    public int[] getBackgroundViewId() {
        // A single-element array holding the root layout id, handed to the base activity.
        return new int[]{ViewIds.root_layout};
    }

}
