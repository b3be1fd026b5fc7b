/*
 * Sets up or verifies a safety question, depending on the password_reset extra. onCreate reads the
 * extras. initView builds the background and title and picks SafeQuestionVerifyController for a
 * reset or SafeQuestionSetController otherwise. The finish button calls the controller's confirm,
 * and the title's left button or the back key calls its onResume. The activity finishes on every
 * pause.
 */
package ks.cm.antivirus.applock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.applock.theme.style.ScanBackgroundStyle;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.utils.ThemeUtils;
import ks.cm.antivirus.view.ScanScreenView;

public class AppLockSafeQuestionActivity extends KsBaseActivity
        implements View.OnClickListener {
    private static final String LOG_TAG = AppLockSafeQuestionActivity.class.getSimpleName();

    public static final String EXTRA_IS_FROM_SETTING = "page_from_setting";
    public static final String EXTRA_IS_FROM_FORGOT_PW = "page_from_forgot_pw";
    public static final String EXTRA_IS_FROM_RECOMMEND = "page_from_recommend";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_RESET = "password_reset";
    public static final String EXTRA_INTENT = "intent";
    private ScanScreenView mBackgroundView;

    private String mTitle = null;
    private boolean bIsReset;
    private SafeQuestionPage mQuestionViewController;

    boolean bFromRecommend = false;
    boolean bFromSetting = false;
    boolean bFromForgotPW = false;
    boolean mIsWaitingForResult = false;
    Intent mIntentNext;

    /** Whether onPause due to home key (or others) pressed.
     * True if that lead us to onPause. False if we just get paused due to for example, activity start. */
    private boolean mIsPauseViaHome = true;
    /**
     * Set by a finish-button click. For a page reached from a recommendation, later clicks are
     * ignored until onNewIntent clears it.
     */
    boolean mHasClickDone = false;

    int mSplashRecommendMode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSoftInputMode();
        setContentView(R.layout.applock_activity_layout_safe_question);

        Intent intent = getIntent();
        if(intent != null) {
            mTitle = intent.getStringExtra(EXTRA_TITLE);
            bIsReset = intent.getBooleanExtra(EXTRA_RESET, false);
            bFromRecommend = intent.getBooleanExtra(EXTRA_IS_FROM_RECOMMEND, false);
            bFromSetting = intent.getBooleanExtra(EXTRA_IS_FROM_SETTING, false);
            bFromForgotPW = intent.getBooleanExtra(EXTRA_IS_FROM_FORGOT_PW, false);
            // Uses the start-for-result key defined on AppLockOAuthActivity.
            mIsWaitingForResult = intent.getBooleanExtra(AppLockOAuthActivity.EXTRA_START_FOR_RESULT, false);

            if (intent.hasExtra(EXTRA_INTENT)) {
                mIntentNext = intent.getParcelableExtra(EXTRA_INTENT);
            } else {
                mIntentNext = null;
            }

            mSplashRecommendMode = -1;
        }

        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Every click first sets mIsPauseViaHome to false, so a pause after a click skips the
        // controller's onPause.
        if (mIsPauseViaHome) {
            if (mQuestionViewController != null) {
                mQuestionViewController.onPause();
            }
        }

        // Finishing on each pause means that coming back to this screen needs a new start.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mBackgroundView.setGradientColors(ScanBackgroundStyle.getStartColor(), ScanBackgroundStyle.getEndColor());
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Reset the click flag so the question can be confirmed again
        mHasClickDone = false;
    }

    private void setSoftInputMode(){
        // Above 0.75 (denser than ldpi), the keyboard stays hidden on entry and the window resizes
        // when it shows. Example: density 2.0 applies the mode; 0.75 does not.
        if (getResources().getDisplayMetrics().density>0.75f) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
    private void initView() {
        mBackgroundView = (ScanScreenView) this.findViewById(R.id.background_view);
        mBackgroundView.setFitBottomSystemWindows(false);
        mBackgroundView.reset();
        mBackgroundView.setBackgroundColor(getResources().getColor(ThemeUtils.getThemeColorRes()));

        findViewById(R.id.custom_title_layout_left).setOnClickListener(this);

        TextView title = (TextView)findViewById(R.id.custom_title_label);
        // Both branches below overwrite this with a fixed string.
        title.setText(mTitle);


        findViewById(R.id.btn_finish).setOnClickListener(this);

        if (bIsReset) {
            mQuestionViewController = new SafeQuestionVerifyController(this);
            title.setText(R.string.app_lock_reset_password);
        } else {
            mQuestionViewController = new SafeQuestionSetController(this);
            title.setText(R.string.app_lock_verifier_tile);
        }
    }

    @Override
    public void onClick(View v) {

        mIsPauseViaHome = false;

        switch(v.getId()) {
            case R.id.custom_title_layout_left:
                if((mQuestionViewController != null)) {
                    mQuestionViewController.onResume();
                }

                finish();
                break;
            case R.id.btn_finish:
                // Example: from a recommendation, the first click confirms and a second is
                // dropped. From anywhere else, every click calls confirm again.
                if (mHasClickDone && bFromRecommend) {
                    break;
                }

                mHasClickDone = true;
                if (mQuestionViewController != null) {
                    mQuestionViewController.confirm();
                }
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The controller is set in onCreate, so it is present here. Both this key and the
            // title's left button call its onResume before the activity leaves.
            mQuestionViewController.onResume();
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public int[] getBackgroundViewId() {
        return new int[]{R.id.background_view};
    }
}
