/*
 * Gates a screen behind a pattern or passcode check and then either opens the screen it was asked
 * to open or returns a result to its caller. The launching intent is parsed first into fields: the
 * next intent, the result data, the title, the check mode and several launch flags. The hosted
 * check layout then reports user events through HostViewEventListener. A correct entry goes to
 * goNext, and the "forgot" events lead to dialogs and child activities. Those children report back
 * through onActivityResult under request codes 14, 15 and 99, or through
 * ConfirmCredentialsResultCallback, and every path ends by finishing this activity. The nested
 * static classes hold a reference to the activity and read or write its package-private fields
 * directly, so those fields are shared state.
 */
package ks.cm.antivirus.applock.password;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.cleanmaster.security.util.DimenUtils;
import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.main.ui.BaseSafetyLockActivity;
import com.drarivik.cmbackupsdk.main.ui.SafeBoxMainActivity;
import com.cyrero.contacts.ui.UserForgetPatternActivity;
import com.cyrero.report.CloudVaultUnlockReport;

import ks.cm.antivirus.applock.ConfirmCredentialsCallback;
import ks.cm.antivirus.applock.ConfirmCredentialsTask;
import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.ui.AppLockOAuthActivity;
import ks.cm.antivirus.applock.ui.AppLockPromotionReport;
import ks.cm.antivirus.applock.ui.AppLockSafeQuestionActivity;
import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.applock.applockconfig.AppLockUtils;
import ks.cm.antivirus.cmsgesture.ui.SavePatternActivity;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.utils.AppUtils;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.remotedata.RemoteDataManager;
import ks.cm.antivirus.ui.CommonDialog;
import ks.cm.antivirus.ui.SafeBrowsingDialog2;

public class AppLockCheckPasswordHostActivity extends KsBaseActivity {

    public static final String EXTRA_BACK_TO_MAIN = "extra_back_to_main";
    public static final String EXTRA_FROM_WIDGET = "extra_from_widget";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_USE_VAULT_PASSWORD = "use_vault_password";
    public static final String EXTRA_INTENT = "extra_intent";
    public static final String EXTRA_RESULT_DATA = "extra_result_data";
    public static final String EXTRA_DEFAULT_MAIN_TITLE = "extra_main_title";
    public static final String EXTRA_DEFAULT_SUBTITLE = "extra_subtitle";
    /**
     * Holds the ordinal of a CheckMode. parseIntent indexes CheckMode.values() with it, so when
     * the extra is absent the default 0 picks the first constant.
     */
    public static final String EXTRA_PASSWORD_IMPLENTATION = "extra_password_implementation";
    public static final String EXTRA_LAUNCH_AS_ADVANCED_PROTECTION_GUARD = "launch_mode_advanced_protection_guard";
    public static final String EXTRA_LAUNCH_AS_APPLOCK_GUARD = "launch_mode_app_lock_guard";
    public static final String EXTRA_LAUNCH_AS_APPLOCK_ENTRANCE_GUARD = "launch_mode_app_lock_entrance_guard";
    /**
     * This flag is read from the next intent, not from this activity's own intent. When true,
     * goNext slides the next screen in from the right.
     */
    public static final String EXTRA_LAUNCH_NEXT_ACTIVITY_WITH_SLIDE_ANIM = "launch_nex_activity_with_slide_anim";
    /**
     * Read only in onNewIntent. It lets a running gate be asked to show the reset-pattern dialog
     * at its next resume.
     */
    public static final String EXTRA_RESET_PATTERN_PASSWORD = "resetPatternPassword";
    private static final String TAG = "AppLockCheckPasswordHostActivity";
    /**
     * The message code that onKeyUp sends to BackKeyFinishHandler, which finishes on any message
     * whatever its code.
     */
    private static final int MSG_FINISH_ACTIVITY = 1;
    /**
     * Created with the no-argument Handler constructor while the activity is being built, so it
     * posts to that thread's looper. FinishTask and the delayed failed-credentials dialog run
     * through it.
     */
    Handler mHandler = new PostHandler(this);

    /**
     * Set from EXTRA_INTENT. When non-null, goNext starts it after a correct entry. It is also
     * handed to the change-password and save-pattern screens under the key "intent". When null,
     * goNext opens the safe box main screen instead.
     */
    Intent mNextIntent = null;
    /**
     * Passed with every setResult call, whether the result is OK, canceled or 5. It may be null
     * when the caller gave no EXTRA_RESULT_DATA.
     */
    Intent mResultData = null;
    String mTitle = null;
    private boolean mBackToMain = false;
    private boolean mFromWidget = false;
    boolean mUseVaultPassword = false;
    boolean mIsLaunchFromAppLock = false;
    /**
     * Re-read from the launch intent on every onResume. A false written before a child activity
     * starts holds only until this activity resumes again.
     */
    private boolean mFinishOnPause = false;
    /**
     * When true, a successful account or credential confirmation returns RESULT_OK to the caller
     * and finishes instead of opening a change-password or save-pattern screen.
     */
    boolean mLaunchAsAdvancedProtectionGuard = false;

    private final boolean mIsRequestByBackup = false;
    /**
     * Set by onNewIntent and consumed, together with the global preference, in onResume.
     */
    private boolean mResetPatternPassword = false;
    private SafeBrowsingDialog2 mChangePasswordDialog = null;
    /**
     * Stays null when the activity was started without an intent. getBackgroundViewId then picks
     * the pattern layout, because null is not PASSCODE.
     */
    private CheckMode mImpl;

    private Intent mIntent;
    AppLockCheckPasswordHostLayout mHostLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because the layout's init reads mIntent and mImpl,
        // which parseIntent fills.
        super.onCreate(savedInstanceState);

        RemoteDataManager.getInstance().addListener(null);

        // Registered before the layout exists. A ks.cm.check_verify broadcast can therefore finish
        // the gate at any point after this line.
        registerReceiver();

        setContentView(R.layout.intl_activity_layout_applock_check_password_host);

        initData();
        initView();
    }

    private void initView() {
        // The layout gets the raw intent, the check mode and the listener. Every check event it
        // raises comes back through mOnHostViewListener.
        mHostLayout = (AppLockCheckPasswordHostLayout) findViewById(R.id.applock_check_password_host_layout);
        mHostLayout.init(mIntent, mImpl, mOnHostViewListener);
        applyFitSystemWindow();
    }

    private void initData() {
        mIntent = getIntent();
        parseIntent();
        if (mNextIntent != null) {
            mNextIntent.getComponent();
        }
        // These are failure defaults. onStop reports them as they stand unless goNext has
        // overwritten them with 1 and 0 first.
        CloudVaultUnlockReport.getInstance().setIsSucceed((byte) 2);
        CloudVaultUnlockReport.getInstance().setErrReason((byte) 5);
    }

    private void asyncPreLoadAppList() {
        try {
            new Thread(new PreloadAppListTask(this)).start();
        } catch (Exception e) {
        }
    }

    private void parseIntent() {
        if (mIntent != null) {

            // Without EXTRA_INTENT the field is cleared explicitly, so a missing extra always ends
            // in the safe box branch of goNext.
            if (mIntent.hasExtra(EXTRA_INTENT)) {
                //get intent for next step
                mNextIntent = mIntent.getParcelableExtra(EXTRA_INTENT);
            } else {
                mNextIntent = null;
            }

            //result data
            mResultData = mIntent.getParcelableExtra(EXTRA_RESULT_DATA);
            //applock source
            mIsLaunchFromAppLock = mIntent.getBooleanExtra("launch_from_applock", false);
            mTitle = mIntent.getStringExtra(EXTRA_TITLE);
            mBackToMain = mIntent.getBooleanExtra(EXTRA_BACK_TO_MAIN, false);
            mFromWidget = mIntent.getBooleanExtra(EXTRA_FROM_WIDGET, false);

            mLaunchAsAdvancedProtectionGuard = mIntent.getBooleanExtra(EXTRA_LAUNCH_AS_ADVANCED_PROTECTION_GUARD, false);
            mUseVaultPassword = mIntent.getBooleanExtra(EXTRA_USE_VAULT_PASSWORD, false);
            // With no extra the index is 0 and the mode is CheckMode.values()[0]. An int at or
            // past the number of constants makes this array access throw.
            mImpl = CheckMode.values()[mIntent.getIntExtra(EXTRA_PASSWORD_IMPLENTATION, 0)];
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
            // The read is guarded by the null check on getIntent(). When there is no intent, the
            // flag keeps its last value.
            mFinishOnPause = getIntent().getBooleanExtra("finish_on_pause", false);
        }
        mHostLayout.onResume();

        // The request can come from two places: a new intent carrying
        // EXTRA_RESET_PATTERN_PASSWORD, or the global preference.
        boolean pattern = GlobalPref.getInstance().isResetPatternPassword();
        if (mResetPatternPassword || pattern) {
            // Both sources are cleared before the dialog is shown, so a later resume does not show
            // it a second time.
            GlobalPref.getInstance().setResetPatternPassword(false);
            mResetPatternPassword = false;
            showResetPatternPasswordDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent that carries the extra changes the flag. A new intent without it leaves
        // an earlier pending request in place.
        if (intent != null && intent.hasExtra(EXTRA_RESET_PATTERN_PASSWORD)) {
            mResetPatternPassword = intent.getBooleanExtra(EXTRA_RESET_PATTERN_PASSWORD, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHostLayout.onPause();
        // A gate launched with finish_on_pause closes as soon as it leaves the foreground. Methods
        // that start a child for a result clear mFinishOnPause first, so the gate is still alive
        // when the result arrives.
        if (mFinishOnPause) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including a stop that comes before the user has finished the check.
        CloudVaultUnlockReport.getInstance().report();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is caught and ignored.
        try {
            unregisterReceiver(mCheckReceiver);
        } catch (Exception e) {
        }

        // Marks a credentials task that is still running as cancelled when the activity goes away.
        if (mConfirmCredentialsTask != null) {
            mConfirmCredentialsTask.setCancelled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only RESULT_OK is handled. A canceled or other result from any child leaves the gate
        // showing and waiting for input.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // 15 is the change-password screen started after a successful account sign-in. Codes
            // 12 and 15 both proceed exactly as a correct entry would.
            case 12:
            case 15:
                goNext();
                break;
            // 14 is the backup account sign-in started by startCMBAuthenticationFlow.
            case 14:
                handleCredentialResult(data);
                break;
            // 99 is the safety question or web sign-in started by startConfirmApplockCredentials.
            case 99:
                onAppLockResetPassword();
                break;
            default:
                break;
            }
        }
    }

    private BroadcastReceiver mCheckReceiver = new CheckVerifyReceiver(this);

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("ks.cm.check_verify");
        // With RECEIVER_NOT_EXPORTED, only broadcasts sent from within the app itself reach this
        // receiver.
        registerReceiver(mCheckReceiver, filter, RECEIVER_NOT_EXPORTED);
    }

    CommonDialog mDialog;

    /**
     * 图案忘记密码重置对话框
     * */
    private void showResetPatternPasswordDialog() {

        // Dismisses any earlier reset dialog so that at most one is on screen through mDialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = CommonDialog.create(this);
        mDialog.setButtonStyles(true, false);
        mDialog.setButtonVisibility(true, false);
        mDialog.setTitleText(R.string.intl_antitheft_dialog_no_network_confirm_credentials_title);
        mDialog.setOkButtonText(R.string.intl_clean_private_scan_detail_ignore_yes);
        mDialog.setContent(R.string.intl_antitheft_reset_pattern_password_confirm_dialog_content);
        // The dialog cannot be cancelled, so only OK closes it. OK goes on to
        // showConfirmCredentialsDialog through ResetPatternOkListener.
        mDialog.setCancelable(false);
        mDialog.setOkClickListener(new ResetPatternOkListener(this));

        mDialog.show();
    }

    private void handleCredentialResult(Intent data) {
        if (data != null) {
            // A missing extra defaults to FAIL, so a null-free but empty result shows the
            // wrong-account dialog.
            int result = data.getIntExtra(UserForgetPatternActivity.EXTRA_CREDENTIALS_RESULT, UserForgetPatternActivity.CREDENTIALS_RESULT_FAIL);
            if (UserForgetPatternActivity.CREDENTIALS_RESULT_SUCCESS == result) {
                // The pattern preference picks the handler. The passcode handler also sets the
                // verified flag and passes the vault-password flag, while the pattern handler
                // sends launch_mode 3 instead.
                if (AppLockPrefs.getInstance().isPatternEnabled()) {
                    handleCredentialSuccessOnPasscode();
                } else {
                    handleCredentialSuccessOnPattern();
                }
            } else if (UserForgetPatternActivity.CREDENTIALS_RESULT_FAIL == result) {
                showFailForNotThisAccountDialog();
            } else if (UserForgetPatternActivity.CREDENTIALS_RESULT_CONNECTION_ERROR == result) {
                showNoNetworkToConfirmCredentialsDialog();
            }
        }
    }

    private void handleCredentialSuccessOnPattern() {
        if (!mLaunchAsAdvancedProtectionGuard) {
            // Keeps the gate alive while the change-password screen is on top, so that its request
            // 15 result can reach goNext.
            mFinishOnPause = false;
            Intent intent = new Intent(this, AppLockChangePasswordActivity.class);
            intent.putExtra("launch_mode", 3);
            intent.putExtra("prompt_result", false);
            intent.putExtra("extra_requset_by_backup_page", true);
            intent.putExtra("intent", mNextIntent);
            intent.putExtra("label", mTitle);
            intent.putExtra("extra_requset_by_reset_password", true);
            startActivityForResult(intent, 15);
        } else {
            // As an advanced-protection guard the gate returns OK to its caller and closes; no
            // password change is offered.
            setResult(Activity.RESULT_OK, mResultData);
            finish();
        }
    }

    private void handleCredentialSuccessOnPasscode() {
        if (!mLaunchAsAdvancedProtectionGuard) {
            // The verified flag is set before the change screen opens, the same flag that goNext
            // sets on a correct entry.
            GlobalPref.getInstance().setCmsPatternVerified(true);
            mFinishOnPause = false;
            Intent intent = new Intent(this, AppLockChangePasswordActivity.class);
            intent.putExtra("label", mTitle);
            intent.putExtra("intent", mNextIntent);
            intent.putExtra("prompt_result", false);
            intent.putExtra("set_vault_password", mUseVaultPassword);
            intent.putExtra("extra_requset_by_reset_password", true);
            intent.putExtra("extra_requset_by_backup_page", true);
            startActivityForResult(intent, 15);
        } else {
            setResult(Activity.RESULT_OK, mResultData);
            finish();
        }
    }


    @Override
    public int[] getBackgroundViewId() {
        // Returns one view id, and which one depends on the check mode: PASSCODE picks the
        // passcode layout, and any other value, null included, picks the pattern layout.
        return new int[]{mImpl == CheckMode.PASSCODE ? R.id.password_content_layout : R.id.lock_pattern_layout};
    }

    final void goNext() {
        // Marks the unlock report as succeeded. This replaces the failure defaults set in initData
        // before onStop reports them.
        CloudVaultUnlockReport.getInstance().setErrReason((byte) 0);
        CloudVaultUnlockReport.getInstance().setIsSucceed((byte) 1);
        // The usage counter is read, incremented and stored, and the same value goes into the
        // report. For example, a stored 4 becomes 5 in both places.
        int timesUsed = CmbSdkPrefs.getInstance().getTimeUsedPatternOrPassword();
        CmbSdkPrefs.getInstance().setTimeUsedPatternOrPassword(timesUsed + 1);
        CloudVaultUnlockReport.getInstance().setUseNum(timesUsed + 1);

        // 设置校验参数
        GlobalPref.getInstance().setCmsPatternVerified(true);
        if (mNextIntent != null) {
            // The next screen starts, the result is set and this activity finishes, in that order.
            // The slide animation is applied afterwards because it overrides the transition of the
            // start and finish just requested.
            startActivity(mNextIntent);
            setResult(Activity.RESULT_OK, mResultData);
            finish();

            if (mNextIntent.getBooleanExtra(EXTRA_LAUNCH_NEXT_ACTIVITY_WITH_SLIDE_ANIM, false)) {
                overridePendingTransition(R.anim.intl_slide_in_from_right, R.anim.activity_no_move);
            }

        } else {
            // With no next intent the safe box main screen opens. The unlock time is stored after
            // finish, which only schedules the close.
            SafeBoxMainActivity.startSafeBoxMainActivity(this, true, false);
            setResult(Activity.RESULT_OK, mResultData);
            finish();
            GlobalPref.getInstance().setBackupUnlockTimestamp(System.currentTimeMillis());
        }
    }

    final void showResetPatternByReloginDialog() {
        // Offers to sign in to the backup account again. OK starts that sign-in under request code
        // 14, and Cancel only closes the dialog.
        CommonDialog dialog = CommonDialog.create(this);
        dialog.setButtonStyles(false, false);
        dialog.setTitleText(R.string.cmbackup_forget_pattern_comfirm_dialog_title);
        dialog.setOkButtonText(R.string.cmbackup_forget_pattern_comfirm_dialog_btn_ok);
        dialog.setCancelButtonText(R.string.intl_general_btn_cancel);
        dialog.setContent(R.string.cmbackup_forget_pattern_comfirm_dialog_content);
        dialog.setOkClickListener(new ReloginOkListener(this, dialog));

        dialog.setCancelClickListener(new ReloginCancelListener(this, dialog));

        dialog.show();
    }

    private void showFailForNotThisAccountDialog() {
        // Shown when the sign-in under request code 14 returns FAIL. Try again starts the same
        // sign-in once more.
        CommonDialog dialog = CommonDialog.create(this);
        dialog.setButtonStyles(true, false);
        dialog.setTitleText(R.string.cmbackup_forget_pattern_wrong_account_dialog_title);
        dialog.setOkButtonText(R.string.cmbackup_forget_pattern_wrong_account_dialog_btn_ok);
        dialog.setCancelButtonText(R.string.intl_general_btn_cancel);
        dialog.setContent(R.string.cmbackup_forget_pattern_wrong_account_dialog_content);
        dialog.setOkClickListener(new WrongAccountRetryListener(this, dialog));

        dialog.setCancelClickListener(new WrongAccountCancelListener(this, dialog));
        dialog.show();
    }

    /**
     * Counts back-key releases since the last delayed finish. BackKeyFinishHandler resets it to 0.
     */
    int mFrequency = 0; // 记录用户快速按Back的次数
    private Handler mDelayFinishHandler = new BackKeyFinishHandler(this);

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is always consumed here and never reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            // With EXTRA_BACK_TO_MAIN the gate finishes at once. The counting below still runs for
            // that same press.
            if (mBackToMain) {
                backToMain();
            }
            // Only the first press schedules the finish. For example, three presses within 500 ms
            // send one message and leave mFrequency at 3; the handler then sets it to 0 and
            // finishes once.
            if (mFrequency == 0) {
                mDelayFinishHandler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 500);
                BaseSafetyLockActivity.finishBaseActivity();
            }

            // Each press sets a canceled result, so the caller sees RESULT_CANCELED when the
            // delayed finish lands.
            setResult(Activity.RESULT_CANCELED, mResultData);
            mFrequency++;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    private void backToMain() {
        finish();
    }

    final void startCMBAuthenticationFlow() {
        // Cleared so that opening the sign-in screen does not finish the gate before request 14
        // returns.
        mFinishOnPause = false;
        Intent intent = new Intent();
        intent.setClass(this, UserForgetPatternActivity.class);
        startActivityForResult(intent, 14);
    }

    final void startConfirmApplockCredentials() {
        Intent intent;
        // With a safety question set, the user answers it. Otherwise the OAuth screen runs. Both
        // are started for a result under request 99.
        if (AppLockPrefs.getInstance().isSafeQuestionSet()) {
            intent = new Intent(this, AppLockSafeQuestionActivity.class);
            intent.putExtra("password_reset", true);
            intent.putExtra("start_for_result", true);
        } else {
            intent = new Intent(this, AppLockOAuthActivity.class);
            intent.putExtra("start_for_result", true);
        }

        startActivityForResult(intent, 99);
    }

    final void showConfirmCredentialsDialog() {
        // A set safety question skips the dialog entirely and goes straight to the question
        // screen.
        if (AppLockPrefs.getInstance().isSafeQuestionSet()) {
            startConfirmApplockCredentials();
        } else {
            CommonDialog dialog = CommonDialog.create(this);
            dialog.setTitleText(R.string.intl_antitheft_dialog_no_network_confirm_credentials_title);
            // The same check runs again in ConfirmCredentialsOkListener. Here it only picks the
            // text, between a confirm prompt and a write-to-support prompt.
            if (ConfirmCredentialsTask.canConfirmCredentials()) {
                dialog.setOkButtonText(R.string.intl_menu_clean_dialog_btn_continue);
                dialog.setContent(R.string.intl_antitheft_dialog_confirm_credentials_content);
            } else {
                dialog.setOkButtonText(R.string.intl_clean_private_scan_detail_ignore_yes);
                dialog.setContent(R.string.cmbackup_forgot_password);
            }

            dialog.setOkClickListener(new ConfirmCredentialsOkListener(this, dialog));

            dialog.setCancelClickListener(new ConfirmCredentialsCancelListener(this, dialog));

            // On any dismissal, OK or Cancel alike, the check layout is resumed so a new attempt
            // can start.
            dialog.setOnDismissListener(new ConfirmCredentialsDismissListener(this));

            dialog.show();
        }
    }

    ConfirmCredentialsTask mConfirmCredentialsTask;
    /**
     * Receives every outcome of mConfirmCredentialsTask and decides the next screen or dialog.
     */
    ConfirmCredentialsCallback mConfirmCredentialsTaskCallback = new ConfirmCredentialsResultCallback(this);

    final void confirmCredentialsByEmail() {
        // Opens a mail to support with a fixed subject and body taken from string resources.
        AppUtils.sendEmailToSupport(this,
                getResources().getString(R.string.photostrim_tag_check_pattern_forgive_password_mail_title_r1),
                getResources().getString(R.string.photostrim_tag_check_pattern_forgive_password_mail_content_r1));
    }

    final void showNoNetworkToConfirmCredentialsDialog() {
        CommonDialog dialog = CommonDialog.create(this);
        // Shows only the OK button, so the one action is to close the dialog.
        dialog.setButtonVisibility(true, false);
        dialog.setTitleText(R.string.intl_antitheft_dialog_no_network_confirm_credentials_title);
        dialog.setContent(R.string.intl_antitheft_dialog_no_network_confirm_credentials_content);
        dialog.setOkClickListener(new NoNetworkOkListener(this, dialog));
        dialog.show();
    }

    final void showConfirmCredentialsFailedDialog() {
        final CommonDialog dialog = CommonDialog.create(this);
        dialog.isActivityAlive();
        dialog.setButtonStyles(true, false);
        dialog.setOkButtonText(R.string.intl_antiharass_btn_retry);
        dialog.setOkButtonBackground(R.drawable.btn_submit_bg);
        // The content string is parsed as HTML. If parsing throws, the same resource is shown as
        // plain text.
        try {
            dialog.setContentSpanned(Html.fromHtml(getString(R.string.intl_antitheft_dialog_confirm_credentials_failed_content)));
        } catch (Exception e) {
            dialog.setContent(R.string.intl_antitheft_dialog_confirm_credentials_failed_content);
        }
        dialog.setOkClickListener(new CredentialsFailedRetryListener(this, dialog));
        dialog.setCancelClickListener(new CredentialsFailedCancelListener(this, dialog));
        dialog.show();
    }

    private void onAppLockResetPassword() {
        // Sets the verified flag, opens the change-password screen without waiting for a result,
        // and closes the gate 10 ms later through mHandler.
        GlobalPref.getInstance().setCmsPatternVerified(true);
        Intent intent = new Intent(this, AppLockChangePasswordActivity.class);
        intent.putExtra("label", mTitle);
        intent.putExtra("intent", mNextIntent);
        intent.putExtra(AppLockChangePasswordActivity.EXTRA_FROM_MODE, AppLockChangePasswordActivity.EXTRA_FROM_MODE_ACTIVITY);
        NetworkUtils.startActivity(this, intent);

        mHandler.postDelayed(new FinishTask(this), 10);
    }

    private HostViewListener mOnHostViewListener = new HostViewEventListener(this);

    /**
     * Compares the launch title with the anti-theft string of the current locale. A title built
     * under another locale, or a null title, gives false.
     */
    final boolean isFromAntiTheft() {
        if (mIntent != null) {
            String title = mIntent.getStringExtra(EXTRA_TITLE);
            if (title != null && title.equals(getString(R.string.intl_menu_anti_theft))) {
                return true;
            }
        }
        return false;
    }

    final void resetDefaultPassword() {
        // Records a promotion report first and then offers the choice of a pattern or a passcode.
        AppLockReporter.reportInfocRecord(new AppLockPromotionReport(6, 43), 1);
        showChangePasswordConfirmDialog();
    }

    final void closeChangePasswordDialog() {
        // The reference is cleared only when the dialog was showing. A dialog already hidden keeps
        // its reference until the next call replaces it.
        if (mChangePasswordDialog != null && mChangePasswordDialog.isShowing()) {
            mChangePasswordDialog.dismiss();
            mChangePasswordDialog = null;
        }
    }

    private void showChangePasswordConfirmDialog() {
        closeChangePasswordDialog();
        mChangePasswordDialog = new SafeBrowsingDialog2(this);
        mChangePasswordDialog.setDialogStyle(1);
        mChangePasswordDialog.setDialogStyle(1);
        mChangePasswordDialog.showIconFontHeader(R.string.iconfont_lock);
        mChangePasswordDialog.setTitle(R.string.intl_applock_lite_choose_type);
        mChangePasswordDialog.setGoBackGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mChangePasswordDialog.setGoBackRow2Gravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Both rows use 15 dp of left padding and 5 dp on the other three sides, each converted to
        // pixels for this screen.
        int padding = DimenUtils.dpToPx(5.0f);
        mChangePasswordDialog.setGoBackPadding(DimenUtils.dpToPx(15.0f), padding, padding, padding);
        mChangePasswordDialog.setGoBackRow2Padding(DimenUtils.dpToPx(15.0f), padding, padding, padding);
        // The first row sets a pattern and the second sets a passcode. Each listener closes this
        // dialog before starting the change screen.
        mChangePasswordDialog.setGoBackButton(R.string.intl_applock_lite_type_pattern, new PatternTypeClickListener(this));
        mChangePasswordDialog.setGoBackRow2Button(R.string.intl_applock_lite_type_code, new PasscodeTypeClickListener(this));
        mChangePasswordDialog.show();
    }

    /**
     * Gives mHandler a named type. It adds no message handling of its own, so only posted
     * Runnables do work through it.
     */
    static class PostHandler extends Handler {
        final AppLockCheckPasswordHostActivity activity;

        PostHandler(AppLockCheckPasswordHostActivity activity) {
            super();
            this.activity = activity;
        }



    }

    /**
     * Finishes the gate once the back key has been pressed, after a short delay that lets quick
     * repeated presses count as one.
     */
    static class BackKeyFinishHandler extends Handler {
        final AppLockCheckPasswordHostActivity activity;

        BackKeyFinishHandler(AppLockCheckPasswordHostActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // The counter is reset before finish, so a press that arrives afterwards schedules a
            // fresh finish.
            activity.mFrequency = 0;
            activity.finish();
        }
    }

    /**
     * Receives ks.cm.check_verify: another screen has handled the check, so this gate closes
     * without a verified result.
     */
    static class CheckVerifyReceiver extends BroadcastReceiver {
        final AppLockCheckPasswordHostActivity activity;

        CheckVerifyReceiver(AppLockCheckPasswordHostActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the broadcast's contents and sets no result, so the caller gets whatever
            // result was last set.
            activity.finish();
        }
    }

    /**
     * OK of the confirm-credentials dialog: confirms the Google account when the device can, else
     * writes to support.
     */
    static class ConfirmCredentialsOkListener implements View.OnClickListener {
        final AppLockCheckPasswordHostActivity activity;
        final CommonDialog dialog;

        ConfirmCredentialsOkListener(AppLockCheckPasswordHostActivity activity, CommonDialog dialog) {
            super();
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // The dialog closes before the task starts. Its dismiss listener therefore resumes the
            // check layout as well.
            dialog.dismiss();
            if (ConfirmCredentialsTask.canConfirmCredentials()) {
                // The task is stored on the activity so that the callback can tell a live run from
                // a finished one, and so that onDestroy can cancel it.
                activity.mConfirmCredentialsTask = new ConfirmCredentialsTask(activity,
                        activity.mConfirmCredentialsTaskCallback);
                activity.mConfirmCredentialsTask.execute();
            } else {
                activity.confirmCredentialsByEmail();
            }
        }
    }

    /**
     * Cancel of the confirm-credentials dialog: closes it.
     */
    static class ConfirmCredentialsCancelListener implements View.OnClickListener {
        final AppLockCheckPasswordHostActivity activity;
        final CommonDialog dialog;

        ConfirmCredentialsCancelListener(AppLockCheckPasswordHostActivity activity, CommonDialog dialog) {
            super();
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /**
     * When the confirm-credentials dialog closes, the check views are cleared for a new attempt.
     */
    static class ConfirmCredentialsDismissListener implements DialogInterface.OnDismissListener {
        final AppLockCheckPasswordHostActivity activity;

        ConfirmCredentialsDismissListener(AppLockCheckPasswordHostActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Calls the layout's resume so the check views are ready for another try.
            activity.mHostLayout.onResume();
        }
    }

    /**
     * OK of the no-network dialog: closes it.
     */
    static class NoNetworkOkListener implements View.OnClickListener {
        final AppLockCheckPasswordHostActivity activity;
        final CommonDialog dialog;

        NoNetworkOkListener(AppLockCheckPasswordHostActivity activity, CommonDialog dialog) {
            super();
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /**
     * Retry of the confirm-credentials-failed dialog: asks again.
     */
    static class CredentialsFailedRetryListener implements View.OnClickListener {
        final AppLockCheckPasswordHostActivity activity;
        final CommonDialog dialog;

        CredentialsFailedRetryListener(AppLockCheckPasswordHostActivity activity, CommonDialog dialog) {
            super();
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            activity.showConfirmCredentialsDialog();
        }
    }

    /**
     * Cancel of the confirm-credentials-failed dialog: closes it.
     */
    static class CredentialsFailedCancelListener implements View.OnClickListener {
        final AppLockCheckPasswordHostActivity activity;
        final CommonDialog dialog;

        CredentialsFailedCancelListener(AppLockCheckPasswordHostActivity activity, CommonDialog dialog) {
            super();
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the gate. onAppLockResetPassword posts it with a 10 ms delay after starting the
     * change-password screen.
     */
    static class FinishTask implements Runnable {
        final AppLockCheckPasswordHostActivity activity;

        FinishTask(AppLockCheckPasswordHostActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.finish();
        }
    }

    /**
     * Pattern row of the choose-type dialog. It matches PasscodeTypeClickListener except for the
     * unlock mode it sends.
     */
    static class PatternTypeClickListener implements View.OnClickListener {
        final AppLockCheckPasswordHostActivity activity;

        PatternTypeClickListener(AppLockCheckPasswordHostActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.closeChangePasswordDialog();

            Intent launchChangePasswordIntent = new Intent(activity,
                    AppLockChangePasswordActivity.class);
            launchChangePasswordIntent.putExtra("launch_mode", 3);
            launchChangePasswordIntent.putExtra("prompt_result", false);
            launchChangePasswordIntent.putExtra("extra_requset_by_backup_page", true);
            // The key string matches EXTRA_PASSWORD_IMPLENTATION, but the value sent under it is
            // an UnlockMode ordinal.
            launchChangePasswordIntent.putExtra("extra_password_implementation", UnlockMode.PATTERN.ordinal());
            // After the new pattern is saved, the change screen is handed the safe box main screen
            // as its next intent.
            launchChangePasswordIntent.putExtra("intent", new Intent(activity, SafeBoxMainActivity.class));
            BackupSdk.enabled = false;
            // Started without a result, and the gate is not finished here, so it stays under the
            // change screen.
            activity.startActivity(launchChangePasswordIntent);
        }

    }

    /**
     * Handles the outcome of a ConfirmCredentialsTask. A confirmed account leads to a new pattern
     * or password, and every other outcome leads to a dialog or a mail.
     */
    static class ConfirmCredentialsResultCallback implements ConfirmCredentialsCallback {
        final AppLockCheckPasswordHostActivity activity;

        ConfirmCredentialsResultCallback(AppLockCheckPasswordHostActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(int result) {
            // Once the task field is null, whether because an earlier result cleared it or because
            // none was started, a result is ignored.
            if (activity.mConfirmCredentialsTask != null) {
                if (ConfirmCredentialsTask.RESULT_CONFIRMED == result) {
                    // Resumes the check layout before the gate decides whether to move on or
                    // return a result.
                    activity.mHostLayout.onResume();
                    if (!activity.mLaunchAsAdvancedProtectionGuard) {
                        // The gate finishes first, and then the next screen starts from its
                        // context.
                        activity.finish();
                        Intent intent = null;
                        // A gate not launched from app lock opens the save-pattern screen in
                        // launch_mode 2. A gate launched from app lock opens the change-password
                        // screen and passes the vault-password flag.
                        if (!activity.mIsLaunchFromAppLock) {
                            intent = new Intent(activity, SavePatternActivity.class);
                            intent.putExtra("launch_mode", 2);
                            intent.putExtra("title", activity.mTitle);
                            intent.putExtra("intent", activity.mNextIntent);
                        } else {
                            intent = new Intent(activity, AppLockChangePasswordActivity.class);
                            intent.putExtra("intent", activity.mNextIntent);
                            intent.putExtra("label", activity.mTitle);
                            intent.putExtra("set_vault_password", activity.mUseVaultPassword);
                        }
                        NetworkUtils.startActivity(activity, intent);
                    } else {
                        activity.setResult(Activity.RESULT_OK, activity.mResultData);
                        activity.finish();
                    }
                } else if (result == ConfirmCredentialsTask.RESULT_FAILED) {
                    // The failed dialog shows 250 ms later through mHandler rather than at once.
                    activity.mHandler.postDelayed(new ShowCredentialsFailedDialogTask(this), 250);
                } else if (result == ConfirmCredentialsTask.RESULT_NO_NETWORK) {
                    activity.showNoNetworkToConfirmCredentialsDialog();
                } else if (result == ConfirmCredentialsTask.RESULT_NO_ACCOUNT) {
                    // No account to confirm against, so support is offered by mail instead.
                    activity.confirmCredentialsByEmail();
                }

                // After any outcome, the task is marked cancelled and cleared, so a second call to
                // this callback is ignored by the null check above.
                if (activity.mConfirmCredentialsTask != null) {
                    activity.mConfirmCredentialsTask.setCancelled(true);
                    activity.mConfirmCredentialsTask = null;
                }
            }
        }

        /**
         * Runnable behind the 250 ms delay. It reaches the activity through the callback's
         * activity field.
         */
        static class ShowCredentialsFailedDialogTask implements Runnable {
            final ConfirmCredentialsResultCallback callback;

            ShowCredentialsFailedDialogTask(ConfirmCredentialsResultCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.activity.showConfirmCredentialsFailedDialog();
            }
        }
    }

    /**
     * Passcode row of the choose-type dialog: sets a new 4-digit passcode, then opens the safe box.
     */
    static class PasscodeTypeClickListener implements View.OnClickListener {
        final AppLockCheckPasswordHostActivity activity;

        PasscodeTypeClickListener(AppLockCheckPasswordHostActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.closeChangePasswordDialog();

            Intent launchChangePasswordIntent = new Intent(activity,
                    AppLockChangePasswordActivity.class);
            // Same extras as the pattern row, but with the PASSCODE ordinal, and the safe box main
            // screen again given as the next screen.
            launchChangePasswordIntent.putExtra("launch_mode", 3);
            launchChangePasswordIntent.putExtra("prompt_result", false);
            launchChangePasswordIntent.putExtra("extra_requset_by_backup_page", true);
            launchChangePasswordIntent.putExtra("extra_password_implementation", UnlockMode.PASSCODE.ordinal());
            launchChangePasswordIntent.putExtra("intent", new Intent(activity, SafeBoxMainActivity.class));
            BackupSdk.enabled = false;
            // Started without a result, and the gate stays open underneath the change screen.
            activity.startActivity(launchChangePasswordIntent);
        }
    }

    /**
     * What the gate does on each event of its check views. A correct entry goes on; the "forgot"
     * events lead to the recovery flows.
     */
    static class HostViewEventListener implements HostViewListener {
        final AppLockCheckPasswordHostActivity activity;

        HostViewEventListener(AppLockCheckPasswordHostActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onPasswordCorrect() {
            // Counts the use, marks the session verified, and moves on or returns, all in goNext.
            activity.goNext();
        }

        @Override
        public void onBackClicked() {
            // Returns a canceled result with the caller's data and closes at once, with no delay
            // for repeated presses.
            activity.setResult(Activity.RESULT_CANCELED, activity.mResultData);
            activity.finish();
        }

        /** Result code 5 tells the caller to switch to another lock method, as SavePatternActivity does. */
        @Override
        public void onSwitchMethod() {
            activity.setResult(5, activity.mResultData);
            activity.finish();
        }

        /** Anti-theft confirms the Google account; the vault signs in to the backup account again. */
        @Override
        public void onForgotPasswordOnline() {
            if (activity.isFromAntiTheft()) {
                activity.showConfirmCredentialsDialog();
            } else {
                activity.showResetPatternByReloginDialog();
            }
        }

        /** The safety question when one is set, else the web sign-in. */
        @Override
        public void onForgotPasswordFallback() {
            activity.startConfirmApplockCredentials();
        }

        @Override
        public void onNetworkUnavailable() {
            // Shows the OK-only dialog that closes itself and changes nothing else.
            activity.showNoNetworkToConfirmCredentialsDialog();
        }

        @Override
        public void onSecondaryAction() {
            // Opens the pattern-or-passcode choice after recording the promotion report.
            activity.resetDefaultPassword();
        }
    }

    /**
     * Loads the home launcher package list ahead of use, off the main thread.
     */
    static class PreloadAppListTask implements Runnable {
        final AppLockCheckPasswordHostActivity activity;

        PreloadAppListTask(AppLockCheckPasswordHostActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void run() {
            // Only refreshes the cached package list; it never touches the activity it holds.
            AppLockUtils.refreshHomeLauncherPackages();
        }
    }

    /**
     * OK of the reset-pattern dialog: confirms the account so a new pattern can be set.
     */
    static class ResetPatternOkListener implements View.OnClickListener {
        final AppLockCheckPasswordHostActivity activity;

        ResetPatternOkListener(AppLockCheckPasswordHostActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Dismisses through the activity's mDialog field, the reset-pattern dialog that
            // showResetPatternPasswordDialog stored there.
            activity.mDialog.dismiss();
            activity.showConfirmCredentialsDialog();
        }
    }

    /**
     * OK of the re-login dialog: starts the backup account sign-in that resets the password.
     */
    static class ReloginOkListener implements View.OnClickListener {
        final AppLockCheckPasswordHostActivity activity;
        final CommonDialog dialog;

        ReloginOkListener(AppLockCheckPasswordHostActivity activity, CommonDialog dialog) {
            super();
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // The dialog closes before the sign-in starts, and the sign-in's result comes back
            // under request code 14.
            dialog.dismiss();
            activity.startCMBAuthenticationFlow();
        }
    }

    /**
     * Cancel of the re-login dialog: closes it.
     */
    static class ReloginCancelListener implements View.OnClickListener {
        final AppLockCheckPasswordHostActivity activity;
        final CommonDialog dialog;

        ReloginCancelListener(AppLockCheckPasswordHostActivity activity, CommonDialog dialog) {
            super();
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /**
     * Try again of the wrong-account dialog: signs in again.
     */
    static class WrongAccountRetryListener implements View.OnClickListener {
        final AppLockCheckPasswordHostActivity activity;
        final CommonDialog dialog;

        WrongAccountRetryListener(AppLockCheckPasswordHostActivity activity, CommonDialog dialog) {
            super();
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            // Starts the same sign-in as the re-login dialog, again under request code 14.
            activity.startCMBAuthenticationFlow();
        }
    }

    /**
     * Cancel of the wrong-account dialog: closes it.
     */
    static class WrongAccountCancelListener implements View.OnClickListener {
        final AppLockCheckPasswordHostActivity activity;
        final CommonDialog dialog;

        WrongAccountCancelListener(AppLockCheckPasswordHostActivity activity, CommonDialog dialog) {
            super();
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Closes only the dialog. The gate stays open for another entry.
            dialog.dismiss();
        }
    }
}
