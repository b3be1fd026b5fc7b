/*
 * Decides, when the screen opens, whether to go straight to the safe box screen, to let the user
 * pick between two accounts, or to start the web login. It bases the choice on the account passed
 * in the starting Intent extras and on the account stored in CmbSdkPrefs. Login outcomes return
 * through onActivityResult, onCallWhenLoginEnd and the static listener classes, which hold the
 * activity and read or write its mIsLoginOngoing and mLoginSelectIndex fields.
 * goToSafeBoxMainActivity is the shared exit: it can clear the app lock pattern, then starts
 * SafeBoxMainActivity and finishes. The Facebook helper is built in onCreate before any branch, so
 * onResume and onActivityResult can always use it.
 */
package com.drarivik.cloudspace;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.cleanmaster.security.util.DimenUtils;
import com.cmsecurity.cloudspace.R;
import com.facebook.FacebookSdk;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.main.ui.SafeBoxMainActivity;
import com.drarivik.cmbackupsdk.phototrims.FacebookLoginHelper;
import com.drarivik.cmbackupsdk.phototrims.GoogleLoginHelper;
import com.drarivik.cmbackupsdk.phototrims.LoginEndListener;
import com.drarivik.cmbackupsdk.phototrims.LoginHandler;
import com.drarivik.cmbackupsdk.phototrims.report.LoginStats;
import com.drarivik.cmbackupsdk.phototrims.ui.UserWebLoginActivity;
import com.drarivik.cmbackupsdk.phototrims.ui.task.LoginTask;
import com.drarivik.cyrero.ui.dialog.LoadingView;

import java.util.ArrayList;

import ks.cm.antivirus.applock.adapter.SelectorListAdapter;
import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.ui.dialog.LoginSelectorDialog;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.ui.BackupToastView;

/**
 * 登录界面
 * 已登录安全盒账号时：如果不存在CMS账号，直接进入安全盒；如果CMS账号与当前账号一致，也直接进入安全盒；否则由用户选择账号
 * 未登录安全盒账号时，走普通登录流程
 */
public class CloudSpaceLoginActivity extends Activity implements LoginEndListener {
	private static final String TAG = "CloudSpaceLoginActivity"; 
    /**
     * Account type taken from the Intent; 0, also the default, means no such account, and
     * getAccountTypeText gives a label only for 1, 2 and 6.
     */
    private int mCMSAccountType = 0;
    private String mCMSAccountName = "";
    private String mCMSAccountEmail = "";
    /**
     * Filled from CmbSdkPrefs in initAccountInfo; compared with the Intent account in onCreate and
     * shown as the second row of the picker.
     */
    private int mLocalAccountType = 0;
    private String mLocalAccountName = "";
    private String mLocalAccountEmail = "";
    /**
     * Keys the caller must use when putting the account into the starting Intent; they are matched
     * by exact string value.
     */
    public static final String EXTRA_ACCOUNT_TYPE = "cloudpsace_account_type";
    public static final String EXTRA_ACCOUNT_NAME = "cloudpsace_account_name";
    public static final String EXTRA_ACCOUNT_EMAIL = "cloudpsace_account_email";
    private FacebookLoginHelper mFacebookAuth;
    private LoadingView mLoading;
    private LoginHandler mMainHandler;
    private BackupToastView mToast;
    private LoginTask mLoginTask;
    /**
     * Request id from FacebookLoginHelper.nextRequestId, used as both login mode and login
     * version, and applied again on every resume.
     */
    private int mFacebookLoginId = 0;
    
    /**
     * Replaced on each showLoginDialog call after the old one is dismissed;
     * SelectorConfirmListener dismisses it through this field.
     */
    LoginSelectorDialog mLoginSelectorDialogHelper;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception from the SDK setup is swallowed, so the layout is still set and the
            // login flow goes on.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(this);
            }
        } catch (Exception e) {
        }
        // Must come before initFacebookAuthInfo, which looks up R.id.third_part_login_layout with
        // findViewById; before a layout is set that lookup returns null.
        setContentView(R.layout.cloudspace_login_layout);
        
        initFacebookAuthInfo();// facebook初始化
        // Must run before the branches below, which read the account fields it fills.
        initAccountInfo(getIntent());
        if (CmbSdkPrefs.getInstance().isPhototrimLoggedIn()) {
            // A null or empty name counts as no account. Example: Intent type 1 with name "a"
            // while prefs hold type 2 with name "a" fails the second test because the types
            // differ, so the picker is shown.
            if (mCMSAccountType == 0 || TextUtils.isEmpty(mCMSAccountName) /* 不存在CMS账号 */) {
                // The stats event is reported only on this branch, not when the accounts match.
                LoginStats.getInstance().report(1);
                goToSafeBoxMainActivity(false, false);
            } else if (mLocalAccountName.equals(mCMSAccountName) && mLocalAccountType == mCMSAccountType) {
                /*
                 * 存在CMS账号，且用户当前账号与CMS账号一致，直接登录到CMS界面
                 * 不止要验证账号，还要验证账号类型相同。
                 */
                goToSafeBoxMainActivity(false, false);
            } else {
                /* 存在CMS账号且与当前账号不一致，由用户选择当前账号或者CMS账号 */
                showLoginDialog();
                showToast();
            }
        } else {
            /* 未登录安全盒账号，走普通登录流程 */
            showToast();
            // showToast is called first, but it returns at once when the Intent carried no
            // account.
            loginByNormalWay();
        }
    }
    
    /**
     * Shows a long custom toast with the Intent account's email and type label, built on the
     * application context. Any toast still held from an earlier call is cancelled first, so only
     * one is shown.
     */
    private void showToast() {
        if (mCMSAccountType == 0 || TextUtils.isEmpty(mCMSAccountName) /* 不存在CMS账号 */) {
            return;
        }
        
        if (mToast != null) {
            mToast.cancel();
        }
        
        MobileDubaApplication application = MobileDubaApplication.getInstance();
        mToast = new BackupToastView(application);
        View toastView = View.inflate(application, R.layout.cloudspace_toast_layout, null);
        TextView toastMessage = (TextView) toastView.findViewById(R.id.toast_message);
        toastMessage.setText(mCMSAccountEmail);
        TextView footer = (TextView) toastView.findViewById(R.id.toast_footer);
        footer.setText(getAccountTypeText(mCMSAccountType));
        // Half of the screen height left after 283dp. Example: a 1920px screen at density 3 gives
        // 283dp = 849px, so (1920 - 849) / 2 = 535.
        int halfSpareHeight = (DimenUtils.getScreenHeight() - DimenUtils.dpToPx(283.0F))/2;
        // The inflated view has not been measured yet, so its measured height is 0 and offset is
        // half of halfSpareHeight, 267 in the example.
        int offset = (halfSpareHeight - toastView.getMeasuredHeight())/2;
        mToast.setView(toastView);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setPosition(Gravity.BOTTOM, 0, offset);
        mToast.show();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing hides the loading view only while it is loading, and always dismisses the
        // account picker if one exists.
        closeLoadingDialog();
        closeLoginSelectorDialog();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only a task that exists and is not already cancelled; passing true lets a
        // running task be interrupted.
        if (mLoginTask == null || mLoginTask.isCancelled()){
        } else {
            mLoginTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the same id made in initFacebookAuthInfo, so every resume uses the version set
        // at creation.
        if (mFacebookAuth != null) {
            // 每次恢复界面时都重新初始化
            mFacebookAuth.setLoginVersion(mFacebookLoginId);
        }
    }
    
    /**
     * With a null Intent all fields keep their defaults of 0 and "". getStringExtra returns null
     * for a missing extra, so the Intent name and email may be null.
     */
    private void initAccountInfo(Intent intent) {
        if (intent != null) {
            mCMSAccountType = intent.getIntExtra(EXTRA_ACCOUNT_TYPE, 0);
            mCMSAccountName = intent.getStringExtra(EXTRA_ACCOUNT_NAME);
            mCMSAccountEmail = intent.getStringExtra(EXTRA_ACCOUNT_EMAIL);
            mLocalAccountType = CmbSdkPrefs.getInstance().getPhototrimAccountType();
            mLocalAccountName = CmbSdkPrefs.getInstance().getPhototrimAccountName();
            mLocalAccountEmail = CmbSdkPrefs.getInstance().getEffectiveEmail();
        }
    }

    /**
     * Uses its own LoadingView and a LoginHandler whose end listener is FacebookLoginEndListener.
     * That listener sets RESULT_OK and finishes, and does not open the safe box.
     */
    private void initFacebookAuthInfo() {
        LoadingView loadingView = new LoadingView(this);
        LoginHandler handler = new LoginHandler(this, loadingView, new FacebookLoginEndListener(this));
        handler.setMode((byte) 6);
        mFacebookAuth = new FacebookLoginHelper(handler);
        mFacebookAuth.createCallbackManager();
        mFacebookAuth.bindLoginButton(findViewById(R.id.third_part_login_layout));           
        mFacebookLoginId = FacebookLoginHelper.nextRequestId();
        mFacebookAuth.setLoginMode(mFacebookLoginId);
        mFacebookAuth.setLoginVersion(mFacebookLoginId);
    }
    
    private void closeLoginSelectorDialog() {
        if (mLoginSelectorDialogHelper != null) {
            mLoginSelectorDialogHelper.dismiss();
        }
    }
    
    private void closeLoadingDialog() {
        if (mLoading != null && mLoading.isLoading())
            mLoading.hide();
    }
    
    /**
     * Type 0 only clears the ongoing flag. Any other type builds a fresh loading view and handler
     * with this activity as end listener, then type 1 starts Google login and type 2 calls the
     * Facebook helper's onStop.
     */
    private void loginWithExistedAccount(String accountName, int type, String token) {
        if (type == 0) {
            mIsLoginOngoing = false;
        } else {
            mLoading = new LoadingView(this);
            mMainHandler = new LoginHandler(this, mLoading, this);
            mMainHandler.setShowProgress(false);
            if (type == 1) {
                // 调用google登录界面
                GoogleLoginHelper googleAuth = new GoogleLoginHelper(this, mMainHandler);
                googleAuth.setEmail(accountName);
                googleAuth.startGoogleLogin();
                Bundle data = new Bundle();
                String msg = this.getString(R.string.photostrim_tag_google_plus_login_dialog_loading);
                data.putString("msg", msg);
                // Message 8001 carries the loading text under the key "msg"; it is sent after the
                // Google login has been started.
                Message googleMsg = mMainHandler.obtainMessage(8001);
                googleMsg.setData(data);
                mMainHandler.sendMessage(googleMsg);
            } else if (type == 2) {
                mFacebookAuth.onStop();
            }
            // Set for every non-zero type, so dismissing the picker afterwards does not finish the
            // activity.
            mIsLoginOngoing = true;
        }
    }

    @Override
    public void onCallWhenLoginEnd(int errorId) {
        if (0 == errorId) {
            goToSafeBoxMainActivity(true, true);
        }
        finish();
        mIsLoginOngoing = false;
    }
    
    /**
     * fromLogin and clearSafebox are passed on unchanged. When clearSafebox is true the stored
     * pattern, its enabled flag and its hash are cleared before the new screen starts.
     */
    final void goToSafeBoxMainActivity(boolean fromLogin, boolean clearSafebox) {
        if (clearSafebox) {
            // 清空应用锁设置
            PatternUtils.clearPattern();
            AppLockPrefs.getInstance().setPatternEnabled(false);
            AppLockPrefs.getInstance().setPatternHash("");
        }
        SafeBoxMainActivity.startSafeBoxMainActivity(this, fromLogin, clearSafebox);
        finish();
    }

    /**
     * Starts the web login with request code 10, which onActivityResult treats as a web login
     * result. The ongoing flag is set only if startActivityForResult did not throw; a thrown
     * exception is swallowed.
     */
    final void loginByNormalWay() {
        Intent intent = UserWebLoginActivity.buildIntent(this, 5);
        try {
            startActivityForResult(intent, 10);
            mIsLoginOngoing = true;
        } catch (Exception e) {
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any result other than RESULT_OK finishes the screen, whatever the request code, so such
    	// results never reach the Facebook helper.
    	if (Activity.RESULT_OK != resultCode){
    		finish();
    		return;
    	}else{
    		// Codes 10 and 16 open the safe box without clearing the app lock; every other code is
    		// handed to the Facebook helper.
    		if (requestCode != 10 && requestCode != 16) {
                mFacebookAuth.onActivityResult(requestCode, resultCode, data);
            } else {
                goToSafeBoxMainActivity(true, false);
            }
    	}
    }

    /**
     * True while a login flow runs; SelectorDismissListener finishes the activity only while it is
     * false.
     */
    boolean mIsLoginOngoing = false;
    /**
     * Picker row chosen; 0 is the Intent account and is the default, matching the initial
     * selection passed to show, while 1 is the stored account.
     */
    int mLoginSelectIndex = 0;
    private void showLoginDialog() {
    	closeLoginSelectorDialog();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View localView = layoutInflater.inflate(R.layout.intl_dialog_author_comfirm, null);
        mLoginSelectorDialogHelper = new LoginSelectorDialog(this);
        
        // Row order matters: SelectorConfirmListener treats index 1 as the stored account. A row
        // reads as the email plus the type suffix, for example an email followed by " (" +
        // facebook label + ")".
        ArrayList<String> options = new ArrayList<String>();
        options.add(mCMSAccountEmail + getAccountTypeText(mCMSAccountType));
        options.add(mLocalAccountEmail + getAccountTypeText(mLocalAccountType));
        ArrayList<String> labels = new ArrayList<String>();
        labels.add(getString(R.string.cloud_space_account_selector_dialog_cms_account));
        labels.add(getString(R.string.cloud_space_account_selector_dialog_last_account));
        
        mLoginSelectorDialogHelper.show(R.string.cloud_space_account_selector_dialog_title, options, labels, 0,
                new AccountRowClickListener(this), new SelectorDismissListener(this),
                new SelectorConfirmListener(this));
    }
    
    /**
     * Example: type 2 gives " (" + the facebook string + ")". Types 0 or 5, or an empty resource
     * string, give "", so the text can be appended without a check.
     */
    private String getAccountTypeText(int accountType) {
        String ret = "";
        switch (accountType) {
            case 1: {
                // google plus
                ret = getString(R.string.google_plus);
                break;
            }
            case 2: {
                // facebook
                ret = getString(R.string.facebook);
                break;
            }
            case 6:{
                ret = getString(R.string.applock_manage_title);
                break;
            }
            default:
                break;
        }
        
        return TextUtils.isEmpty(ret) ? "" : " (" + ret + ")";
    }

    /**
     * Holds the activity in an explicit field because the class is static. It sets RESULT_OK only
     * on errorId 0 and finishes in every case.
     */
    static class FacebookLoginEndListener implements LoginEndListener {
        final CloudSpaceLoginActivity activity;

        FacebookLoginEndListener(CloudSpaceLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCallWhenLoginEnd(int errorId) {
            if (0 == errorId) {
                this.activity.setResult(Activity.RESULT_OK);
            }
            this.activity.finish();
        }
    }

    /**
     * Moves the highlight only when the list uses a SelectorListAdapter, but records the tapped
     * position in every case.
     */
    static class AccountRowClickListener implements AdapterView.OnItemClickListener {
        final CloudSpaceLoginActivity activity;

        AccountRowClickListener(CloudSpaceLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Adapter adapter = parent.getAdapter();
            if (adapter instanceof SelectorListAdapter) {
                ((SelectorListAdapter) adapter).setSelectedPosition(position);
                ((SelectorListAdapter) adapter).notifyDataSetChanged();
            }
            this.activity.mLoginSelectIndex = position;
        }
    }

    /**
     * Closing the picker without starting a login ends the screen; after a login has begun, the
     * flag keeps it open.
     */
    static class SelectorDismissListener implements DialogInterface.OnDismissListener {
        final CloudSpaceLoginActivity activity;

        SelectorDismissListener(CloudSpaceLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (!this.activity.mIsLoginOngoing) {
                this.activity.finish();
            }
        }
    }

    /**
     * Index 1 opens the safe box with the stored account and without clearing the app lock; any
     * other index starts the web login. The dismiss comes last, so loginByNormalWay has already
     * set the ongoing flag and the dismiss listener does not finish the screen.
     */
    static class SelectorConfirmListener implements View.OnClickListener {
        final CloudSpaceLoginActivity activity;

        SelectorConfirmListener(CloudSpaceLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            boolean previousAccount = (this.activity.mLoginSelectIndex == 1);
            if (previousAccount) {
                this.activity.goToSafeBoxMainActivity(false, false);
            } else {
                this.activity.loginByNormalWay();
            }
            this.activity.mLoginSelectorDialogHelper.dismiss();
        }
    }
}
