/*
 * Shows a credentials recovery web page and turns its outcome into an activity result. initData
 * clears web cookies and builds the page address from locale, device uuid, account type and
 * account email, and initView loads it with JavaScript enabled. ForgetPatternWebViewClient calls
 * success, fail or goBack. success starts a VerifyKeyRunnable thread with the email and the key
 * cut from the URL, and mHandler maps message codes to the result methods.
 */
package com.cyrero.contacts.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.cleanmaster.security.util.DeviceUtils;
import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntry;
import com.drarivik.cyrero.sdk.settings.ServerSetting;

import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.common.KsBaseFragmentActivity;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.view.WebViewEx;

/**
 * 联系人的找回cm密码界面
 */
public class UserForgetPatternActivity extends KsBaseFragmentActivity {
	private static final String TEST_DOMAIN = "http://ctest.vendor.example";
	private static final String DOMAIN = "https://cloud.vendor.example";

	/**
	 * Placeholders in order are locale tag, device uuid, account type and email. The email is
	 * URL encoded, all but its @; the other values are inserted as they are.
	 */
	private static final String FORGET_PATTERN_WEBVIEW_URL = DOMAIN+"/%1$s/m/cms_login/?uuid=%2$s&type=%3$s&email=%4$s";
	/**
	 * 验证cm通讯录密码的URL
	 */
	private static final String CREDENTIAL_KEY_URL = DOMAIN+"/cms/forget/verify"; 

	/**
	 * Extra put on every RESULT_OK reply this class sets; its value is one of the three
	 * CREDENTIALS_RESULT codes below.
	 */
	public static final String EXTRA_CREDENTIALS_RESULT = "credentials_result";
	public static final int CREDENTIALS_RESULT_SUCCESS = 100;
	public static final int CREDENTIALS_RESULT_FAIL = 101;
	public static final int CREDENTIALS_RESULT_CONNECTION_ERROR = 102;
	
	/**
	 * When true, a verified key opens the app lock change password screen instead of returning a
	 * result.
	 */
	public static final String EXTRA_START_FORM_APPLOCKSCREEN = "start_from_applock_screen";//是否从应用锁页面启动

	private String mWholeUrl;
	private WebViewEx mWebView;

	private String mUuid;
	private String mType;
	private String mEmail;

	private ForgetPatternWebViewClient mWebViewClient = new ForgetPatternWebViewClient(
			this);
	
	private boolean mIsLaunchFromAppLockScreen=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inti_activity_layout_forget_pattern_webview);
		initData();
		initView();
	}

	private void initData() {
		WebEntry.clearWebCookies(this.getApplicationContext());
		// UUID
		mUuid = DeviceUtils.getUuid(this);
		int type = CmbSdkPrefs.getInstance().getPhototrimAccountType();
		// type: google，facebook，cm
		if (1 == type) {
			// Types 1 and 2 get their own strings; any other stored value, including unknown ones,
			// falls back to the third type string.
			mType = "google";
		} else if (2 == type) {
			mType = "facebook";
		} else {
			mType = "cm";
		} 

		// Type 2 accounts send the stored account name in the email field; all other types send
		// the stored email.
		if (2 == CmbSdkPrefs.getInstance().getPhototrimAccountType()) {
			// FB登陆
			mEmail = CmbSdkPrefs.getInstance().getPhototrimAccountName();
		} else {
			// 其他登陆方式,如 Google 或 CM
			mEmail = CmbSdkPrefs.getInstance().getPhototrimEmail();
		}
		final Intent intent = getIntent();
		if (intent!=null) {
			if (intent.hasExtra(EXTRA_START_FORM_APPLOCKSCREEN)) {
				mIsLaunchFromAppLockScreen=intent.getBooleanExtra(EXTRA_START_FORM_APPLOCKSCREEN, false);
			}
		}	
		// 得到url
		mWholeUrl = String.format(FORGET_PATTERN_WEBVIEW_URL,
				WebEntry.getLocaleTag(this), mUuid, mType, Uri.encode(mEmail, "@"));
	}

	private void initView() {
		mWebView = (WebViewEx) findViewById(R.id.forget_pattern_webview);
		// a NullPointerException here is ignored
		try {
			mWebView.getSettings().setJavaScriptEnabled(true);
		} catch (NullPointerException e) {
		}
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportMultipleWindows(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setDomStorageEnabled(true);

		// URL
		mWebView.loadUrl(ServerSetting.route(this, mWholeUrl));
		mWebView.setWebViewClient(mWebViewClient);
		com.cleanmaster.security.view.TranslucentFrameLayout root = (com.cleanmaster.security.view.TranslucentFrameLayout) findViewById(R.id.root_layout);
		root.setResizeSoftInputMode(false);
		root.setFitBottomSystemWindows(false);
	}

	/**
	 * Returns the text after the fixed bridge prefix, so a URL ending in the prefix plus abc
	 * yields abc; a URL without the prefix makes split return one element, and index 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getCredentialsKey(final String url) {
		return url.split("jsbridge://cms/forget/success/key/")[1];
	}

	final void resultFail() {
		final Intent data = new Intent();
		data.putExtra(
				UserForgetPatternActivity.EXTRA_CREDENTIALS_RESULT,
				UserForgetPatternActivity.CREDENTIALS_RESULT_FAIL);
		setResult(RESULT_OK, data);
		finish();
	}
	/**
	 * When launched from the app lock screen no result is set: it opens the change password screen
	 * and finishes, so the caller sees the default canceled result.
	 */
	final void resultSuccess() {
		if (!mIsLaunchFromAppLockScreen) {
			final Intent data = new Intent();
			data.putExtra(
					UserForgetPatternActivity.EXTRA_CREDENTIALS_RESULT,
					UserForgetPatternActivity.CREDENTIALS_RESULT_SUCCESS);
			setResult(RESULT_OK, data);
			finish();
		}else {//从应用锁页面启动，设置新密码
			Intent intent = new Intent(this,AppLockChangePasswordActivity.class);
			intent.putExtra("launch_mode",3);
			intent.putExtra("title",getString(R.string.intl_applock_title));
			intent.putExtra("from_mode",1);
			NetworkUtils.startActivity(this, intent);
			
			finish();
		}
	}

	final void resultConnectionError() {
		final Intent data = new Intent();
		data.putExtra(
				UserForgetPatternActivity.EXTRA_CREDENTIALS_RESULT,
				UserForgetPatternActivity.CREDENTIALS_RESULT_CONNECTION_ERROR);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Verification runs on a new plain thread; this returns true at once, and the outcome arrives
	 * later.
	 */
	final boolean success(final WebView view, final String url) {

		final String key = getCredentialsKey(url);

		final String entity = mEmail;
		Thread thread = new Thread(new VerifyKeyRunnable(this, entity, key));
		thread.start();

		return true;
	}

	final boolean fail(final WebView view, final String url) {

		resultFail();

		return true;
	}

	final boolean goBack(final WebView view, final String url) {

		// Leaving the page cancels with no extra.
		setResult(RESULT_CANCELED);
		finish();

		return true;
	}

	/**
	 * Created during construction on the main thread, so results and finish run there; code 0
	 * succeeds, 1 to 3 fail, 4 is a connection error and any other code is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				resultSuccess();
				break;
			case 1:
			case 2:
			case 3:
				resultFail();
				break;
			case 4:
				resultConnectionError();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public int[] getBackgroundViewId() {
		return new int[] { R.id.root_layout };
	}
}
