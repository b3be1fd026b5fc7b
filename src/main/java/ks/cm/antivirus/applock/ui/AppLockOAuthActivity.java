/*
 * Shows the app lock's password-reset web page, addressed with the stored recovery email. onCreate
 * inflates the layout, wires the title bar's left button, configures the WebView with an
 * OAuthWebViewClient and reads the extras. onResume builds the reset URL, routes it through
 * ServerSetting.route and loads it. The left button launches an optional follow-up intent and
 * closes the activity. showIncorrectPasswordDialog shows a dialog naming two addresses: confirm
 * reloads the page and cancel closes the activity.
 */
package ks.cm.antivirus.applock.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cyrero.sdk.settings.ServerSetting;

import java.util.Locale;
import java.util.Random;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.language.AppLanguageInfo;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.view.WebViewEx;

public class AppLockOAuthActivity extends KsBaseActivity implements View.OnClickListener {
    private static final String TOKEN = "token";
    private static final String CUSTOM_URI_SCHEM = "cmapplock";

    private static final String TAG = "AppLockOAuthActivity";
    /**
     * Boolean extra key; AppLockSafeQuestionActivity reads the same key.
     */
    public static final String EXTRA_START_FOR_RESULT = "start_for_result";
    /** Whether the activity was started for a result. */
    boolean mIsStartForResult = false;

    /**
     * Filled by parseIntent only when the pkg extra is present. The class name also needs the
     * classname extra, and mBringUpLockScren becomes true in the same case.
     */
    private String mLockPkg = null;
    private String mLockClassName = null;

    private boolean mBringUpLockScren = false;

    public static final int REQUEST_CODE = 99;

    boolean mIsAuthenticated = false;

    WebViewEx mWebView;
    Handler mHandler;

    public static final String EXTRA_PKG = "pkg";
    public static final String EXTRA_CLASS = "classname";
    public static final String EXTRA_NEXT_INTENT = "extra_next_intent";

    /**
     * Intent from EXTRA_NEXT_INTENT, started by onClick before finishing; null when the extra is
     * absent.
     */
    Intent mNextIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout throws, the activity returns RESULT_CANCELED and finishes. The
        // return skips view lookups that would fail without the layout.
        try {
            setContentView(R.layout.applock_activity_forgot_password_oauth);
        } catch (Throwable t) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        mHandler = new Handler(getMainLooper());

        findViewById(R.id.custom_title_layout_left).setOnClickListener(
                this);

        mWebView = (WebViewEx)findViewById(R.id.webview);
        OAuthWebViewClient webViewClient = new OAuthWebViewClient(this);
        mWebView.setWebViewClient(webViewClient);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        // A NullPointerException here is ignored, and the page then loads without JavaScript.
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (NullPointerException ignored) {
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // The WebView stores neither form entries nor passwords typed into the page.
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);

        // Runs after the WebView is configured; the page itself loads only in onResume.
        parseIntent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (null != getIntent() && getIntent().hasExtra(EXTRA_START_FOR_RESULT)){
            mIsStartForResult = getIntent().getBooleanExtra(EXTRA_START_FOR_RESULT, false);
        }

        if (null != getIntent() && getIntent().hasExtra(EXTRA_PKG)){
            mLockPkg = getIntent().getStringExtra(EXTRA_PKG);

            if (getIntent().hasExtra(EXTRA_CLASS)) {
                mLockClassName = getIntent().getStringExtra(EXTRA_CLASS);
            }

            mBringUpLockScren = true;
        }

        mNextIntent = intent.getParcelableExtra(EXTRA_NEXT_INTENT);

    }

    @Override
    protected void onPause() {
        super.onPause();

        com.facebook.appevents.AppEventsLogger.deactivateApp(this);
        if (null != mWebView){
            // WebView.onPause is called by reflection, with any failure ignored, to pause work
            // such as animations while the activity is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    WebView.class
                            .getMethod("onPause").invoke(mWebView);
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        com.facebook.appevents.AppEventsLogger.activateApp(this);
        if (null != mWebView){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    WebView.class
                            .getMethod("onResume").invoke(mWebView);
                } catch (Exception e) {
                }
            }
        }

        // Runs on every resume, so returning to the activity reloads the page with a fresh rd
        // value.
        if (null != mWebView) {
            Locale locale = null;
            // The locale comes from the app language setting, and any exception falls back to the
            // device default. Example: language "en" and country "US" give "en_US" for the l
            // parameter.
            try {
                AppLanguageInfo  appLangInfo = NetworkUtils.getAppLanguageInfo(this);
                locale = new Locale(appLangInfo.getLanguage(), appLangInfo.getCountry());
            } catch (Exception e) {
                locale = Locale.getDefault();
            }

            String formatUrl = "https://applock.example/reset/password?email=%1$s&cid=%2$s&rd=%3$s&l=%4$s";
            String url = String.format(formatUrl, Uri.encode(AppLockPrefs.getInstance().getRecoveryEmail()),
                    MobileDubaApplication.getInstance().getPackageName(),
                    String.valueOf(new Random().nextInt(9999)),
                    locale.toString());

            mWebView.loadUrl(ServerSetting.route(MobileDubaApplication.getInstance(), url));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!mIsAuthenticated){
            if (!mIsStartForResult) {
            }
        }

        // The WebView is detached from its ScrollView parent and emptied before destroy, then
        // nulled. A parent that is not a ScrollView throws here, and the error is only printed.
        if (null != mWebView){
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB) {
                try {
                    ((ScrollView)mWebView.getParent()).removeAllViews();
                    mWebView.removeAllViews();
                    mWebView.destroy();
                    mWebView = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button gets this listener. With a follow-up intent, the
        // pattern-verified flag in GlobalPref is cleared before the intent starts. The activity
        // finishes either way.
        if (null != mNextIntent){

            GlobalPref.getInstance().setCmsPatternVerified(false);
            startActivity(mNextIntent);
        }

        finish();
    }

    AppDialog mDialog = null;

    public void showIncorrectPasswordDialog(String bindedEmail, String email) {
        // Dismissing the previous dialog keeps at most one dialog from this method open.
        if (null != mDialog){
            mDialog.dismiss();
        }

        mDialog = DialogFactory.createCtaDialog(this, new DialogCallback() {
            @Override
            public void onConfirm() {
                if(null != mWebView){
                    // Same URL as in onResume, except the locale is the device default rather than
                    // the app language setting.
                    String formatUrl = "https://applock.example/reset/password?email=%1$s&cid=%2$s&rd=%3$s&l=%4$s";
                    String url = String.format(formatUrl, Uri.encode(AppLockPrefs.getInstance().getRecoveryEmail()),
                            MobileDubaApplication.getInstance().getPackageName(),
                            String.valueOf(new Random().nextInt(9999)),
                            Locale.getDefault().toString());
                    mWebView.loadUrl(ServerSetting.route(MobileDubaApplication.getInstance(), url));
                }

            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onBack() {
            }
        });

        mDialog.setOkTextColor(Color.WHITE).setOkBackground(R.drawable.btn_submit_bg)
                .setOkVisible(true).setCancelVisible(true)
                .setTitle(getString(R.string.intl_applock_lock_screen_forgot_passcode));
        Resources rs = getResources();
        // The resource text takes email first and bindedEmail second, then is rendered as HTML.
        mDialog.setContent(Html.fromHtml(rs.getString(R.string.intl_applock_applock_oauth_mail_not_match, email, bindedEmail)));

        // Showing a dialog on a finishing activity fails for lack of a valid window, so it is
        // skipped then.
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public int[] getBackgroundViewId() {
        // Gives the base class the id of the root layout.
        return new int[]{R.id.applock_setting_root_layout};
    }
}
