/*
 * Hosts the screen where a lock pattern or passcode is set or changed, delegating the input UI to
 * AppLockChangePasswordHostLayout and reacting to its PasswordLifecycle callbacks. onCreate parses
 * the launch intent into fields, then hands the intent, the chosen UnlockMode and the listener to
 * the host layout. A finished entry flows through postPasswordSaved to goNext, which updates prefs
 * and report counters, sets RESULT_OK, and then either starts the follow-up intent or finishes. A
 * reset launches the safe-question activity, and mIsWaittingForSafeQuestionSet stops onPause from
 * cancelling while that activity is on top; any other pause cancels and finishes.
 */
package ks.cm.antivirus.applock.password;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.main.ui.BaseSafetyLockActivity;
import com.cyrero.report.CloudVaultUnlockReport;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.ui.AppLockSafeQuestionActivity;
import ks.cm.antivirus.common.KsBaseFragmentActivity;
import ks.cm.antivirus.notification.NotificationHelper;

/**
 * This activity is used to set or change the lock password (pattern or passcode).
 */
public class AppLockChangePasswordActivity extends KsBaseFragmentActivity {
    public static final int EXTRA_FORM_MODE_FLOAT_WINDOW = 1;
    public static final int EXTRA_FROM_MODE_ACTIVITY = 0;
    public static final int SOURCE_INTRUDER_MAIL = 1;	
    public static final String EXTRA_IS_PROMPT_RESULT = "prompt_result";
    public static final String EXTRA_FROM_MODE = "from_mode";
    public static final String EXTRA_LABEL = "label";
    public static final String EXTRA_LAUNCH_MODE = "launch_mode";
    public static final String EXTRA_NOTIFICATION_ID = "extra_notification_id";
    public static final String EXTRA_RECOMMENDED_PKG_NAME = "extra_recommended_pkg_name";
    public static final String EXTRA_LAUNCH_FROM_RECOMMEN_ACTIVITY_WHEN_PATTERN_HAS_SET = "launch_from_recommend_activity_and_pattern_has_set";
    public static final String EXTRA_IS_FROM_RECOMMEND = "extra_is_from_recommend";
    public static final String EXTRA_LOCKED_APPS = "extra_locked_apps";
    public static final String EXTRA_FIRST_LOCKED_APP = "extra_first_locked_app";
    public static final String EXTRA_SET_VAULT_PASSWORD = "set_vault_password";
    public static final String EXTRA_IS_RECOMMEND_INSTALLED_APP = "extra_is_recommend_installed_app";
    public static final String EXTRA_PASSWORD_IMPLENTATION = "extra_password_implementation";
    public static final String EXTRA_REQUEST_BY_BACKUP_PAGE = "extra_requset_by_backup_page";
    public static final String EXTRA_REQUEST_BY_RESET_PASSWORD = "extra_requset_by_reset_password";
    public static final String EXTRA_REQUEST_BY_CALLER_ID = "extra_requset_by_caller_id";
    public static final String EXTRA_SET_PASSWORD_BY_NON_APPLOCK_FEATURE = "extra_set_password_by_non_applock_feature";
    public static final String EXTRA_HIDE_SUBTITLE = "extra_hide_subtitle";
    public static final String EXTRA_CHANGE_PASSWORD_SOURCE = "extra_change_password_source";
    private static final int REQUEST_CODE_SAFE_QUEST = 1;

    /**
     * True only between launching the safe-question activity and receiving its result; onPause
     * reads it to decide whether leaving the screen cancels the flow.
     */
    boolean mIsWaittingForSafeQuestionSet = false;
    /**
     * Optional follow-up intent taken from the "intent" extra; after a successful save goNext
     * starts it instead of only returning a result.
     */
    private Intent mIntentNext = null;
    /**
     * Intent taken from the "result_data" extra and passed back with every setResult call here; it
     * may be null.
     */
    Intent mResultData = null;
    public boolean mRequestByBackup = false;
    private boolean mIsRecommendInstalledApp = false;
    private boolean mIsSetPasswordByNonAppLockFeature = false;
    private AppLockChangePasswordHostLayout mLayout;
    private UnlockMode mImpl;
    /**
     * Bridges host-layout events to the activity: onStop means the password was saved, onStart
     * means a safe question must be set first, setStealth either saves or backs out, and onDestroy
     * ends the flow with result code 4.
     */
    private PasswordLifecycle mViewListener = new PasswordLifecycle() {

        @Override
        public void onStop() {
            postPasswordSaved();
        }

        @Override
        public void onStart() {
            // The safe-question screen is started for a result so that onActivityResult can either
            // resume or cancel the pending setup.
            Intent it = new Intent(AppLockChangePasswordActivity.this, AppLockSafeQuestionActivity.class);
            it.putExtra("page_from_recommend", true);
            Intent intent = AppLockChangePasswordActivity.this.getIntent();
            // Set before the activity starts so the onPause caused by the new activity does not
            // cancel this one.
            mIsWaittingForSafeQuestionSet = true;
            AppLockChangePasswordActivity.this.startActivityForResult(it, REQUEST_CODE_SAFE_QUEST);

        }

        @Override
        public void setStealth(boolean set) {
            // True completes the save path; false behaves like the action bar back button and
            // cancels.
            if(set){
                postPasswordSaved();            
            }else{
                onActionBarBackPressed();
            }
        }

        @Override
        public void onDestroy() {
            setResult(4, mResultData);
            BaseSafetyLockActivity.finishBaseActivity();
            AppLockChangePasswordActivity.this.finish();
        };

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case (REQUEST_CODE_SAFE_QUEST):
            // Cleared first so that a later pause behaves normally again.
            mIsWaittingForSafeQuestionSet = false;
            if (resultCode == Activity.RESULT_OK) {
                if (mLayout != null) {
                    // On success the layout completes whichever pattern or passcode entry is
                    // visible.
                    mLayout.onSafeQuestionSet();
                }
            } else {
                // fail to set safe question, so fail to set password as well
                setResult(RESULT_CANCELED, mResultData);
                finish();//finish  this one.
            }
            break;
        }
    }

    @TargetApi(9)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent!=null) {
            onParseIntent(intent);
        }
        setContentView(R.layout.intl_activity_layout_applock_change_password);

        mLayout = (AppLockChangePasswordHostLayout) findViewById(R.id.applock_password_setting);
        // The layout can only be found after setContentView, and setup receives mImpl, so
        // onParseIntent has to run before this.
        mLayout.setup(intent, mImpl, mViewListener);
        applyFitSystemWindow();
        // fill in member variable for reporter
        final CloudVaultUnlockReport report = CloudVaultUnlockReport.getInstance();
        // The report starts with these values and goNext overwrites them on success, so onStop in
        // a backup-page flow reports whichever state was reached.
        report.setIsSucceed((byte)2);
        report.setErrReason((byte)5);
    }

    protected void onParseIntent(Intent intent){
        boolean hasIntent = intent.hasExtra("intent");
        if (hasIntent) {
            mIntentNext = intent.getParcelableExtra("intent");
        }

        mResultData = intent.getParcelableExtra("result_data");
        if (intent.hasExtra(EXTRA_REQUEST_BY_BACKUP_PAGE)) {
            mRequestByBackup = intent.getBooleanExtra(EXTRA_REQUEST_BY_BACKUP_PAGE, false);
        }

        // The extra is an UnlockMode ordinal that defaults to 0, the first constant; a value
        // outside the enum's range throws ArrayIndexOutOfBoundsException.
        int type = intent.getIntExtra(EXTRA_PASSWORD_IMPLENTATION, 0);
        mImpl = UnlockMode.values()[type];
        mIsRecommendInstalledApp = intent.getBooleanExtra(EXTRA_IS_RECOMMEND_INSTALLED_APP, false);
        mIsSetPasswordByNonAppLockFeature = intent.getBooleanExtra(EXTRA_SET_PASSWORD_BY_NON_APPLOCK_FEATURE, false);
        // The app list is stored in prefs so that goNext can read it back after the password is
        // saved.
        if (intent.hasExtra(EXTRA_LOCKED_APPS)) {
            AppLockPrefs.getInstance().setAppsToBeLocked(intent.getStringExtra(EXTRA_LOCKED_APPS));
        }
        cancelNotificationIfExisted(intent);
    }

    protected void postPasswordSaved() {
        showToastTipIfNeed();
        goNext();
    }

    private void showToastTipIfNeed() {
        // The toast appears only for a backup-page request that also carries the reset-password
        // flag.
        boolean resetPassword = getIntent().getBooleanExtra(EXTRA_REQUEST_BY_RESET_PASSWORD, false);
        if (mRequestByBackup && resetPassword) {
            Toast.makeText(this, R.string.cmbackup_forget_pattern_reseted_in_vault,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isFromRecommend(){
        Intent intent = getIntent();
        // A missing intent counts as from-recommend; otherwise this is true only for launch mode
        // 3.
        return (intent == null ? true : intent.getIntExtra(EXTRA_LAUNCH_MODE, -1) == 3);
    }

    private void goNext(){
        if(isFromRecommend() && !isFromActivity()){
        }
        if(mIsSetPasswordByNonAppLockFeature) {
            AppLockPrefs.getInstance().markPasswordSetByOtherFeature();
        }
        // The apps chosen for locking are locked once the password is saved.
        String appsToLock = AppLockPrefs.getInstance().getAppsToBeLocked();
        // An empty or null stored list skips the prefs write.
        if (!TextUtils.isEmpty(appsToLock)) {
            AppLockPrefs.getInstance().setPassword(appsToLock);
        }
        final CloudVaultUnlockReport report = CloudVaultUnlockReport.getInstance();
        report.setErrReason((byte)0);
        report.setIsSucceed((byte)1);
        // The usage counter goes up by one per successful save, so a stored 4 becomes 5, is
        // written back and is copied into the report.
        int times = CmbSdkPrefs.getInstance().getTimeUsedPatternOrPassword();
        ++times;
        CmbSdkPrefs.getInstance().setTimeUsedPatternOrPassword(times);
        report.setUseNum(times);
        // The result is set before mIntentNext is started, so the caller receives RESULT_OK even
        // if starting it fails.
        setResult(Activity.RESULT_OK, mResultData);
        // Any failure while starting the next activity is swallowed, and the activity still
        // finishes with the result already set; only the recommend-installed-app path returns
        // early, after applying the slide animation and without calling finish.
        try {
            if (mIntentNext != null) {
                startActivity(mIntentNext);
                if (mIsRecommendInstalledApp) {
                    overridePendingTransition(R.anim.intl_slide_in_from_right, R.anim.activity_no_move);
                    return;
                }
            } else {
                setResult(Activity.RESULT_OK, mResultData);
            }
        } catch (Throwable e) {
        }
        finish();
    }

    private boolean isFromActivity() {
        Intent intent = getIntent();
        // A missing intent, or a missing from_mode extra (which defaults to 0), counts as launched
        // from an activity; any other value, such as EXTRA_FORM_MODE_FLOAT_WINDOW, yields false.
        return (intent == null ? true : intent.getIntExtra(EXTRA_FROM_MODE, 0) == 
            EXTRA_FROM_MODE_ACTIVITY);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        com.facebook.appevents.AppEventsLogger.activateApp(this);
        if (mLayout != null) {
            mLayout.resumeRecommend();
        }
    }
    

    @Override
    protected void onPause() {
        super.onPause();
        com.facebook.appevents.AppEventsLogger.deactivateApp(this);
        if (mLayout != null) {
            mLayout.pauseRecommend();
        }
        // Leaving the screen for anything other than the safe-question activity cancels the flow
        // with a "canceled" extra and finishes this activity.
        if (!mIsWaittingForSafeQuestionSet) {
            // The extra is added to mResultData itself when that is present, or to a fresh intent
            // otherwise.
            Intent data = mResultData != null ? mResultData : new Intent();
            data.putExtra("canceled", true);
            setResult(RESULT_CANCELED, data);
            finish();//finish  this one.
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The report is sent only for flows started from the backup page.
        if (mRequestByBackup) {
            CloudVaultUnlockReport.getInstance().report();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    protected void onActionBarBackPressed() {
        // This cancel path is shared by the action bar back button and setStealth(false).
        BaseSafetyLockActivity.finishBaseActivity();
        setResult(RESULT_CANCELED, mResultData);
        finish();
    }

    private void cancelNotificationIfExisted(Intent intent){
        if(intent!=null){
            int notificationID = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
            // Id 0 is the default and means there is no notification to cancel.
            if(notificationID!=0){
                NotificationHelper.getInstance().cancel(notificationID);
                if (intent.hasExtra(EXTRA_RECOMMENDED_PKG_NAME)) {
                    String pkg = intent.getStringExtra(EXTRA_RECOMMENDED_PKG_NAME);
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back with completed but unsaved input in either layout is treated as a save and the
            // key is consumed; otherwise RESULT_CANCELED is set and normal back handling
            // continues.
            if(mLayout!=null && mLayout.hasPendingInput()) {
                postPasswordSaved();
                return true;
            } else {
                setResult(RESULT_CANCELED, mResultData);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public int[] getBackgroundViewId() {
        // Both content layouts are returned because either one may be the visible one.
        return new int[] {R.id.password_content_layout, R.id.pattern_content_layout};
    }

}
