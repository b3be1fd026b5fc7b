/*
 * Runs a two-step gesture pattern setup: the user draws a pattern of at least four cells, draws it
 * again to confirm, and on a match it is saved through PatternUtils. mMode tracks the step (1 for
 * the first draw, 2 for the confirm) and mTempPattern holds the encoded first draw between the two
 * steps. The pattern listener moves between steps, and checkStatus redraws the titles, subtitle
 * and buttons for each state. A bad draw is shown as wrong and wiped by a delayed handler message
 * two seconds later. Launch extras choose the title, the follow-up intent, whether a done page is
 * shown, and whether the app-lock pattern flag and hash are cleared after saving.
 */
package ks.cm.antivirus.cmsgesture.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cleanmaster.security.util.ViewUtils;
import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

import java.util.List;

import ks.cm.antivirus.antitheft.AntiTheftServiceHolder;
import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.applock.applockconfig.AppLockUtils;
import ks.cm.antivirus.applock.applockconfig.LockFeatureGate;
import ks.cm.antivirus.applock.lockpattern.DisplayMode;
import ks.cm.antivirus.applock.lockpattern.LockPatternView;
import ks.cm.antivirus.applock.lockpattern.PatternListener;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.common.KsBaseFragmentActivity;
import ks.cm.antivirus.common.ui.TypefacedTextView;
import ks.cm.antivirus.common.utils.ThemeUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.support.HostActions;

/**
 * Reports back through setResult: RESULT_OK or a started EXTRA_INTENT on success, RESULT_CANCELED
 * on back or on leaving early, and code 5 when the user switches lock method.
 */
public class SavePatternActivity extends KsBaseFragmentActivity implements View.OnClickListener {
    public static final String EXTRA_LAUNCH_MODE = "launch_mode";
    
    public static final int LAUNCH_MODE_NORMAL = 0;//默认状态
    public static final int LAUNCH_MODE_RESET_BY_SETTINGS = 1;//重新设置手势密码
    public static final int LAUNCH_MODE_RESET_BY_FORGET_PATTERN = 2;
    public static final int LAUNCH_MODE_SAVE_NO_SETP = 3;
    
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_INTENT = "intent";
    /**是否隐藏账户名 */
    public static final String EXTRA_HIDE_ACCOUNT_NAME = "hide_account";
    /**是否以取消的方式离开当前页面 */
    public static final String EXTRA_SAVE_CANCELED = "canceled";
    
    public static final String EXTRA_ENABLE_LOCK_METHOD_SWITCH = "enable_lock_method_switch";
    public static final String EXTRA_PROMPT_RESULT = "prompt_result";

    public static final String EXTRA_RESULT_DATA = "result_data";
    
    /**
     * Fewest cells a first draw may have; a three-cell draw is rejected with the too-few-points
     * message.
     */
    public final static int MIN_PATTERN_NUMVER = 4;
    private static final int MODE_SAVE_SET_FIRST_PATTERN = 1;
    private static final int MODE_SAVE_SET_SECOND_PATTERN = 2;
    
    private final static int CLEAN_PATTERN_TIME = 2000;  //手势错误，清理时间
    private final static int MSG_CLEAN_PATTERN = 0x100;
    private final static int MAX_LENGTH = 300;
    private static final int SUBTITLE_COLOR_NORMAL = Color.parseColor("#58595b");
    private static final int SUBTITLE_COLOR_ERROR = Color.parseColor("#f96e79");
    
    private static final int TYPE_PATTERN_MAIN = 0; //默认状态
    private static final int TYPE_PATTERN_START = 1; //用户开始输入
    private static final int TYPE_PATTERN_LESS_MIN = 2; //输入点不够4个
    private static final int TYPE_PATTERN_WRONG_PATTERN = 3; //错误的手势密码
    private static final int TYPE_PATTERN_CORRECT_PATTERN = 4; //正确的手势密码
    
    private int mLaunchMode = LAUNCH_MODE_NORMAL;
    
    private TextView mButtonFinish;
    private TextView mButtonReset;
    private TextView mButtonLockMethodSwitch;
    private TextView mTitleLabel;
    private TextView mSubtitleText;
    private TextView mTitleText;
    
    LockPatternView mLockPatternView = null;
    private Intent mIntentNext;
    
    /** 当前模式，两次图案，输入的时候有个转换。 */
    int mMode = -1;
    /**
     * Encoded first draw, compared by string equality with the encoded confirm draw. Reset does
     * not clear it, but every accepted first draw overwrites it before step 2 can be reached
     * again.
     */
    String mTempPattern = "";
    
    private String mTitle;
    
    /**
     * When true, a matching confirm shows the done page and waits for the finish button; when
     * false, it calls goNext at once.
     */
    boolean mPromptResult = true;
    /**
     * When true, the switch-method link shows during the first step, and after saving the app-lock
     * pattern flag is turned off and its hash emptied.
     */
    boolean mEnableLockMethodSwitch = false;
        
    /**
     * The handler is created on the UI thread along with the activity, so MSG_CLEAN_PATTERN runs
     * there. It returns the screen to the current step's main state and wipes the drawn pattern.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_CLEAN_PATTERN: {
                if (mLockPatternView != null) {
                    checkStatus(TYPE_PATTERN_MAIN);
                    mLockPatternView.clearPattern();
                }
            }
                break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intl_activity_layout_save_pattern);        

        initView();
        initData();        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Once the pattern is saved, the done page waits for the finish button instead.
        if (findViewById(R.id.lockpattern_layout_done).getVisibility() == View.VISIBLE) {
            return;
        }
        //有可能用户没点取消按钮，点Home或Back离开当前页面，我们仍然当作是取消处理。
        Intent dataIntent = new Intent();
        dataIntent.putExtra(EXTRA_SAVE_CANCELED, true);
        // Leaving the screen by Home or Back before the pattern is saved counts as a cancel. The
        // screen is finished here, so a half-finished first or confirm step is never resumed.
        setResult(RESULT_CANCELED, dataIntent);
        finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending wipe so the handler does not touch views after the screen is
        // destroyed.
        mHandler.removeMessages(MSG_CLEAN_PATTERN);
    }

    private void initView() {
        findViewById(R.id.custom_title_layout).setBackgroundColor(getResources().getColor(ThemeUtils.getBackgroundColorRes()));
        findViewById(R.id.pattern_content_layout).setBackgroundColor(getResources().getColor(ThemeUtils.getBackgroundColorRes()));
        findViewById(R.id.custom_title_layout_left).setOnClickListener(this);  
         
        mTitleLabel = (TextView) findViewById(R.id.custom_title_label);
        mTitleText = (TextView) findViewById(R.id.lockpattern_title);
        mSubtitleText = (TextView) findViewById(R.id.lockpattern_subtitle);
        
        mLockPatternView = (LockPatternView) findViewById(R.id.lockpattern_pattern_layout);
        mLockPatternView.setOnPatternListener(mLockPatternViewListener);
        
        mButtonReset = (TextView)findViewById(R.id.lockpattern_btn_reset);
        mButtonFinish = (TextView)findViewById(R.id.lockpattern_btn_finish);
        mButtonReset.setOnClickListener(this);
        mButtonFinish.setOnClickListener(this);
        
        mButtonLockMethodSwitch = (TextView)findViewById(R.id.lockpattern_switch_method);
        // This visibility is provisional; initData and then checkStatus set the final state from
        // the launch extra.
        mButtonLockMethodSwitch.setVisibility(View.VISIBLE);
        mButtonLockMethodSwitch.setOnClickListener(this);
        // With the gate off, the subtitle starts hidden, but later states such as starting a draw
        // or an error make it visible again.
        if (!LockFeatureGate.isEnabled()) {
            mSubtitleText.setVisibility(View.GONE);
        }
        
        if (ViewUtils.getScreenHeight(getContext()) <= 480) {
            //小屏幕上隐藏图片
            findViewById(R.id.imageView1).setVisibility(View.GONE);
        }
        
        View v = findViewById(R.id.safe_question_layout);
        // The security question block may be absent from this layout, hence the null check.
        if(v != null) {
            v.setVisibility(View.GONE);
        }
    }
    
    private void initData() {
        // Every launch starts at the first draw step.
        mMode = MODE_SAVE_SET_FIRST_PATTERN;
        
        Intent intent = getIntent();

        mLaunchMode = intent.getIntExtra(EXTRA_LAUNCH_MODE,LAUNCH_MODE_NORMAL);
        String titleLabel = intent.getStringExtra(EXTRA_TITLE); 
        
        if (intent.hasExtra(EXTRA_INTENT)) {
            mIntentNext = intent.getParcelableExtra(EXTRA_INTENT);
        } else {
            mIntentNext = null;
        }

        mEnableLockMethodSwitch = intent.getBooleanExtra(EXTRA_ENABLE_LOCK_METHOD_SWITCH, false);
        // The checkStatus call at the end of this method overwrites this. Because mMode is already
        // 1, it shows the link exactly when the extra is true.
        mButtonLockMethodSwitch.setVisibility(mEnableLockMethodSwitch ? View.GONE : View.VISIBLE);
        
        // Defaults to true, so the done page is shown unless the caller asks otherwise.
        mPromptResult = intent.getBooleanExtra(EXTRA_PROMPT_RESULT, true);
        
        if (!TextUtils.isEmpty(titleLabel)) {
            mTitleLabel.setText(titleLabel);
        }
        
        // NORMAL and SAVE_NO_SETP pause the anti-theft host while the user draws, and checkStatus
        // starts it again when the confirm step begins. The two reset modes leave it running.
        // Every listed mode uses the same title; any other value leaves mTitle null.
        switch (mLaunchMode) {
            case LAUNCH_MODE_NORMAL:                
                {
                    HostActions hostActions = AntiTheftServiceHolder.getInstance();
                    if(hostActions != null) {
                        hostActions.pause();
                    }
                    mTitle = getString(R.string.intl_lockpattern_create_password);
                }
                break;
            case LAUNCH_MODE_RESET_BY_SETTINGS:
            case LAUNCH_MODE_RESET_BY_FORGET_PATTERN:
                mTitle = getString(R.string.intl_lockpattern_create_password);
                break;
            case LAUNCH_MODE_SAVE_NO_SETP:
                {
                    HostActions hostActions = AntiTheftServiceHolder.getInstance();
                    if (hostActions != null) {
                        hostActions.pause();
                    }
                    mTitle = getString(R.string.intl_lockpattern_create_password);
                }
                break;
        }
        //设置头部和底部的显示状态
        checkStatus(TYPE_PATTERN_MAIN);
    }
    
    /**
     * 设置账户名
     */
    private void setAccountName() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean hide = intent.getBooleanExtra(EXTRA_HIDE_ACCOUNT_NAME, false);
            if (hide) {
                findViewById(R.id.lockpattern_subtitle_done_tips).setVisibility(View.GONE);
                findViewById(R.id.lockpattern_account_name).setVisibility(View.GONE);
                findViewById(R.id.lockpattern_account_name_line).setVisibility(View.GONE);
                return ;
            }
        }
        //账户名
        String account = GlobalPref.getInstance().getAntiThiefGcmEmail();
        // With account type 2, the display name replaces the stored email.
        if (CmbSdkPrefs.getInstance().getPhototrimAccountType() == 2) {
            account = CmbSdkPrefs.getInstance().getPhototrimDisplayName();
        }
        // With no account, the account name, its line and the done subtitle are hidden, and the
        // tips text is emptied.
        if(TextUtils.isEmpty(account)) {
            ((TextView)findViewById(R.id.lockpattern_subtitle_done_tips)).setText("");
            findViewById(R.id.lockpattern_account_name).setVisibility(View.GONE);
            findViewById(R.id.lockpattern_account_name_line).setVisibility(View.GONE);
            findViewById(R.id.lockpattern_subtitle_done).setVisibility(View.GONE);
        } else {
            ((TextView)findViewById(R.id.lockpattern_account_name)).setText(account);        
        }
    }

    /**
     * Applies one TYPE_PATTERN_* state to the views. The MAIN branch also depends on mMode, so
     * callers must update mMode before calling it.
     */
    final void checkStatus(int type) {
        switch (type) {
        case TYPE_PATTERN_MAIN:
            mLockPatternView.enableInput();
            // The literals 1 and 2 here equal MODE_SAVE_SET_FIRST_PATTERN and
            // MODE_SAVE_SET_SECOND_PATTERN.
            if (mMode == 1) {//继续绘图
                mButtonReset.setVisibility(View.INVISIBLE);
                mButtonLockMethodSwitch.setVisibility(mEnableLockMethodSwitch ? View.VISIBLE : View.GONE);
                mLockPatternView.clearPattern();
                mTitleText.setText(mTitle);   
                // The subtitle text is replaced only when the app-lock pattern is enabled;
                // otherwise it keeps whatever text it already had.
                if (AppLockUtils.isSecretBoxEligible()) {
                    if (AppLockPrefs.getInstance().isPatternEnabled()) {
                        mSubtitleText.setText(R.string.intl_lockpattern_usage_not_pattern_password);
                    }
                    mSubtitleText.setVisibility(View.VISIBLE);
                    mSubtitleText.setTextColor(SUBTITLE_COLOR_NORMAL);
                }
                setAccountName();
            } else if (mMode == 2) {//重新绘制手势密码
                // This runs on every entry to the confirm main state, including after a wrong
                // confirm is wiped, so start may be called more than once.
                HostActions hostActions = AntiTheftServiceHolder.getInstance();
                if (hostActions != null) {
                    hostActions.start();
                }
                // This branch does not clear the pattern itself. onPatternDetected clears it
                // before calling, and the handler clears it right after.
                mTitleText.setText(R.string.intl_lockpattern_create_new_password_confirm);  
                mSubtitleText.setText(R.string.intl_lockpattern_confirm_unlock_pattern_hint);
                mSubtitleText.setVisibility(View.VISIBLE);
                mSubtitleText.setTextColor(SUBTITLE_COLOR_NORMAL);
                mButtonReset.setVisibility(View.VISIBLE);
                mButtonLockMethodSwitch.setVisibility(View.GONE);
            }
            break;
        case TYPE_PATTERN_START:
            mSubtitleText.setVisibility(View.VISIBLE);
            mSubtitleText.setTextColor(SUBTITLE_COLOR_NORMAL);
            mSubtitleText.setText(R.string.intl_antitheft_lockpattern_release_hint);
            break;
        case TYPE_PATTERN_LESS_MIN:
            // Marks the draw wrong and queues the wipe. If the user starts a new draw within 2000
            // ms, onPatternStart removes the queued message so the new draw is kept.
            mLockPatternView.setDisplayMode(DisplayMode.Wrong);
            mHandler.sendEmptyMessageDelayed(MSG_CLEAN_PATTERN, CLEAN_PATTERN_TIME);
            
            mSubtitleText.setVisibility(View.VISIBLE);
            mSubtitleText.setTextColor(SUBTITLE_COLOR_ERROR);
            mSubtitleText.setText(R.string.intl_antitheft_lockpattern_number_no_correct);
            break;
        case TYPE_PATTERN_CORRECT_PATTERN:
            mLockPatternView.disableInput();
            mButtonReset.setVisibility(View.VISIBLE);
            mButtonFinish.setVisibility(View.GONE);
            mButtonReset.setVisibility(View.VISIBLE);
            break;
        case TYPE_PATTERN_WRONG_PATTERN:
            // mMode stays at 2, so after the wipe the user confirms again against the same
            // mTempPattern, or presses reset to start over.
            mLockPatternView.setDisplayMode(DisplayMode.Wrong);
            mHandler.sendEmptyMessageDelayed(MSG_CLEAN_PATTERN, CLEAN_PATTERN_TIME);
            
            mSubtitleText.setVisibility(View.VISIBLE);
            mSubtitleText.setTextColor(SUBTITLE_COLOR_ERROR);
            mSubtitleText.setText(R.string.intl_antitheft_lockpattern_try_again);
            mButtonReset.setVisibility(View.VISIBLE);
            break;
        }
    }
    
    final void goNext() {
        // RESET_BY_SETTINGS finishes without savePatternSuccess. No verified flag is set, no
        // follow-up intent starts, and no result code is set here.
        switch (mLaunchMode) {
            case LAUNCH_MODE_NORMAL:
            case LAUNCH_MODE_RESET_BY_FORGET_PATTERN:
            case LAUNCH_MODE_SAVE_NO_SETP:
            {
                savePatternSuccess();
            }
            break;
            case LAUNCH_MODE_RESET_BY_SETTINGS:
            break;
        }
        finish();
    }
    
    protected void savePatternSuccess() {
         // 标记手势密码已经验证过
        GlobalPref.getInstance().setCmsPatternVerified(true);
        //密码设置完毕，弹出下一个activity
        try {
            // With a follow-up intent, that activity is started and no result is set; without one,
            // RESULT_OK is returned. A failure to start is swallowed, and goNext still finishes
            // the screen.
            if (mIntentNext != null) {
                startActivity(mIntentNext);
            } else {
                setResult(RESULT_OK);
            }            
        } catch(Throwable e) {
            //忽略启动失败
        }
    }

    //监听按钮等等事件
    @Override
    public void onClick(View v) {
        switch(v.getId())
        { 
        case R.id.custom_title_layout_left:
            // Unlike the cancel from onPause, this one carries no EXTRA_SAVE_CANCELED data.
            setResult(RESULT_CANCELED);
            finish();
            break;  
        case R.id.lockpattern_switch_method:
            onSwitchLockMode();
            break;
        case R.id.lockpattern_btn_finish:
            goNext();
            break;
        case R.id.lockpattern_btn_reset:
        {
            // Cancels a pending wipe so it cannot clear the fresh state after the reset.
            mHandler.removeMessages(MSG_CLEAN_PATTERN);
            switch (mMode) {
            case MODE_SAVE_SET_FIRST_PATTERN:
                checkStatus(TYPE_PATTERN_MAIN);
                break;
            case MODE_SAVE_SET_SECOND_PATTERN:
                // Going back to step 1 drops the confirm step; the next accepted first draw
                // replaces mTempPattern.
                mMode = MODE_SAVE_SET_FIRST_PATTERN;
                checkStatus(TYPE_PATTERN_MAIN);
                break;
            }
        }
            break;
        }
    }
    
    protected void onSwitchLockMode() {
        // Code 5 is separate from RESULT_OK (-1) and RESULT_CANCELED (0), which marks a switch to
        // another lock method. The 0, 0 transition removes the exit animation.
        setResult(5);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public int[] getBackgroundViewId() {
        return new int[] {
            R.id.pattern_content_layout,
        };
    }
    
	/** Activity 监听图案密码变化接口 */
    private PatternListener mLockPatternViewListener = new PatternListener() {
    	/** 开始输入手势密码 */
        @Override
        public void onPatternStart() {
        	//开始输入取消错误状态
            checkStatus(TYPE_PATTERN_START);
            // Removing the queued wipe keeps it from clearing the draw that is now in progress.
            mHandler.removeMessages(MSG_CLEAN_PATTERN);
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }
        
		/** 输入完毕手势密码 */
        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        	String strEntry;
            switch (mMode) {
                case MODE_SAVE_SET_FIRST_PATTERN: {
                    // Example: a three-cell draw fails here and stays on step 1, while a four-cell
                    // draw is encoded, stored and moves the screen to step 2.
                    if (pattern.size() < MIN_PATTERN_NUMVER) {//少于4个点
                        checkStatus(TYPE_PATTERN_LESS_MIN);
                    } else {
                        // Encodes the view's current pattern rather than the list passed to the
                        // callback.
                        mTempPattern = PatternUtils.encodePattern(mLockPatternView.getPattern());
                        // mMode must change before checkStatus so that the MAIN state shows the
                        // confirm title and the reset button.
                        mMode = MODE_SAVE_SET_SECOND_PATTERN;
                        mLockPatternView.clearPattern();
                        checkStatus(TYPE_PATTERN_MAIN);
                    }
                }
                break;
                case MODE_SAVE_SET_SECOND_PATTERN: {
                    strEntry = PatternUtils.encodePattern(mLockPatternView.getPattern());
                    // Both draws go through the same encoding, so the same cells in the same order
                    // give equal strings; the same cells in a different order do not match.
                    if (mTempPattern.equals(strEntry)) {
                        PatternUtils.savePattern(mLockPatternView.getPattern());
                        PatternUtils.refreshAntiTheft();
                        // This runs before the done page reads isPatternEnabled, so with the
                        // switch extra set, the subtitle is chosen after the flag was set to
                        // false.
                        if (mEnableLockMethodSwitch) {
                            AppLockReporter.reportAppLockAction(3, 44, 1);
                            AppLockPrefs.getInstance().setPatternEnabled(false);
                            AppLockPrefs.getInstance().setPatternHash("");
                        }
                        if (mPromptResult) {
                            // Once the done layout is visible, onPause returns early, so leaving
                            // the screen now no longer reports a cancel.
                            findViewById(R.id.lockpattern_layout_set).setVisibility(View.GONE);
                            findViewById(R.id.lockpattern_layout_done).setVisibility(View.VISIBLE);
                            TypefacedTextView doneSubtitle = (TypefacedTextView) findViewById(R.id.lockpattern_subtitle_done);

                            if (!AppLockUtils.isSecretBoxEligible()) {
                                doneSubtitle.setVisibility(View.GONE);
                            } else {
                                if (AppLockPrefs.getInstance().isPatternEnabled()) {
                                    doneSubtitle.setText(R.string.intl_lockpattern_usage_not_pattern_password);
                                } else {
                                    doneSubtitle.setText(R.string.intl_lockpattern_usage_has_pattern_password);
                                }
                            }
                        } else {
                            // Without the done page, the save is completed and the screen finishes
                            // right away.
                            goNext();
                        }
                    } else {
                        checkStatus(TYPE_PATTERN_WRONG_PATTERN);
                    }
                }
                break;
            }  
        }
    };
}
