/*
 * Runs a Google sign-in on a screen of its own and reports the outcome as the activity result.
 * onCreate first sets RESULT_CANCELED. It then builds a LoginHandler and a GoogleLoginHelper from
 * the intent extras and starts the sign-in, while the handler is told to show a loading message.
 * Results of activities started during sign-in are forwarded to the helper. The login-end callback
 * sets RESULT_OK only for error code 0, then finishes.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.phototrims.GoogleLoginHelper;
import com.drarivik.cmbackupsdk.phototrims.LoginEndListener;
import com.drarivik.cmbackupsdk.phototrims.LoginHandler;
import com.drarivik.cyrero.ui.dialog.LoadingView;

public class UserLoginWithGoogleAccountActivity extends FragmentActivity implements LoginEndListener {

	//is show bg
	public static final String EXTRA_KEY_SHOW_BG = "com.drarivik.cmbackupsdk.phototrims.ui.SHOW_BG";
	private static final String EXTRA_KEY_REPORT_PAGE = "com.drarivik.cmbackupsdk.phototrims.ui.REPORT_PAGE";
	public static final String EXTRA_KEY_DELAY_TIME = "com.drarivik.cmbackupsdk.phototrims.ui.DELAY_TIME";
	public static final String EXTRA_KEY_IS_SECOND_LOGIN = "com.drarivik.cmbackupsdk.phototrims.ui.IS_SECOND_LOGIN";

    private LoginHandler mMainHandler;

	private LoadingView mLoading;
	
	private GoogleLoginHelper mGoogleAuth;
	
	public static Intent buildIntent(Context context,byte reportKeyPage){
		Intent intent = new Intent();
		intent.setClass(context, UserLoginWithGoogleAccountActivity.class);
		intent.putExtra(EXTRA_KEY_REPORT_PAGE, reportKeyPage);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that any finish before a successful login reports cancellation.
		setResult(RESULT_CANCELED);

		// Must run before startGoogleLogin, which uses the helper and handler built here.
		initGoogleAuthorizeData();

		startGoogleLogin();
	}

	@Override
	protected void onDestroy() {
		
		// The loading view is hidden only while it is showing, before the activity is torn down.
		if(mLoading != null && mLoading.isLoading()){
			mLoading.hide();
		}
		
		super.onDestroy();
	}

	private byte getReportPage() {
		byte page = 0x00;
		Intent intent  = getIntent();
		if(intent != null){
			// buildIntent stores this extra as a byte; without it the page is 0.
			page = intent.getByteExtra(EXTRA_KEY_REPORT_PAGE, page);
		}
		return page;
	}


    private int getDelayTime() {
        int time = 0;
        Intent intent = getIntent();
        if (intent != null) {
            time = intent.getIntExtra(EXTRA_KEY_DELAY_TIME, time);
        }
        return time;
    }

	private boolean isSecondLogin(){
		boolean isSecondLogin = false;
		Intent intent = getIntent();
		if(intent != null){
			isSecondLogin = intent.getBooleanExtra(EXTRA_KEY_IS_SECOND_LOGIN, isSecondLogin);
		}
		return isSecondLogin;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mGoogleAuth != null){
        	mGoogleAuth.onActivityResult(requestCode, resultCode, data);
        }
	}

	private void startGoogleLogin() {
		mGoogleAuth.startGoogleLogin();
		
		Bundle data = new Bundle();
        data.putString("msg", getString(CmBackupSdkResourceIds.photostrim_tag_google_plus_login_dialog_loading));
        Message msg = mMainHandler.obtainMessage(8001);
        msg.setData(data);
        mMainHandler.sendMessage(msg);
	}
	
	private void initGoogleAuthorizeData() {
		
		mLoading = new LoadingView(this);
		
		mMainHandler = new LoginHandler(this,mLoading,this);
        // The extras fill the handler: the report page as mode, the delay time as source type and
        // the second-login flag as skip-sync; progress display is off.
        mMainHandler.setMode(getReportPage());
       
        mMainHandler.setSourceType(getDelayTime());
        mMainHandler.setShowProgress(false);
		mMainHandler.setSkipSync(isSecondLogin());
        mGoogleAuth = new GoogleLoginHelper(this, mMainHandler);

    }

	@Override
	public void onCallWhenLoginEnd(int errCode) {
		// Any other error code leaves the RESULT_CANCELED from onCreate in place, and the activity
		// finishes either way.
		if (errCode == 0) {
			setResult(RESULT_OK);
		}
		this.finish();
	}

}
