/*
 * Hosts the anti-theft home screen: it derives an AntitheftMode from stored preferences, shows
 * either the check fragment (index 1) or the result fragment (index 2) in fragment_replace_view,
 * and tints the root gradient background to match the mode. Static helpers build and launch the
 * intent, and its extras (start_from, showFeedbackDialog, extra_notification_type) are read by
 * processIntent in onCreate and again by doProcessIntent on a later onResume. Fragments call back
 * through FragmentSwitchListener and ModeRefreshListener, and messages handed to
 * handleEngineMessage are forwarded to the current fragment. A separate flow asks the user to make
 * this app the default SMS app for a restore and later to give the role back to the stored
 * previous package; it is driven by dialog ids 1012 and 1051 and two request codes. A home-key
 * broadcast closes the screen.
 */
package ks.cm.antivirus.antitheft.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cleanmaster.security.util.SecurityCheckUtil;
import com.cleanmaster.security.util.ViewUtils;
import com.cmsecurity.cloudspace.R;
import com.drarivik.backupforantitheft.MobileNetWarning;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.main.ui.AsyncDetailActivity;
import com.drarivik.cmbackupsdk.notify.UserOperationBehaviorStat;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cmbackupsdk.phototrims.report.TrimSourceState;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntry;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntryStub;
import com.drarivik.cyrero.category.TrimSwitches;
import com.drarivik.cyrero.prompt.DialogCallback;
import com.drarivik.cyrero.prompt.PromptDialogFragment;
import com.drarivik.cyrero.ui.dialog2.DeleteCallback;
import com.drarivik.cyrero.util.SmsDefaults;

import ks.cm.antivirus.antitheft.location.ui.tip.GpsTipManager;
import ks.cm.antivirus.common.KsBaseFragmentActivity;
import ks.cm.antivirus.common.ui.AutoFitTextView;
import ks.cm.antivirus.common.utils.ColorGradual;
import ks.cm.antivirus.common.utils.GradualSpeed;
import ks.cm.antivirus.common.utils.OnColorChangeListener;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.ui.VaultDialog;
import ks.cm.antivirus.view.ScanScreenLinearView;

/**
 * 反盗首页
 * 
 */
public class ProAntitheftMainActivity extends KsBaseFragmentActivity implements DialogCallback, FragmentSwitchListener, ModeRefreshListener {
	
	/**
	 * 从不同入口进入时传递的参数
	 */
    public static final String EXTRA_NEED_TO_AUTO_BACKUP = "need_to_auto_backup";
    /**
     * Request code for asking to make this package the default SMS app; a granted result starts
     * the restore task.
     */
    private static final int REQUEST_CODE_SMS_PERMISSION = 2004;
    /**
     * Request code for returning the default SMS role to the package stored under default_sms; if
     * this app still holds the role afterwards, dialog 1051 is shown again.
     */
    private static final int REQUEST_CODE_SMS_PERMISSION_RESET = 2005;
    
    /**
     * Recomputed by refreshMode from preferences; onStart compares the old and new values to
     * decide whether the fragment and background must change.
     */
    private AntitheftMode mCurrentMode;
    /**
     * Lazily created cache keyed by fragment index, so indices 1 and 2 each get one instance that
     * is reused across switches.
     */
    private SparseArray<AntitheftBaseFragment> mFragmentArray = null;
    /**
     * Created in onCreate and cleared in onDestroy; handed to PhotoBackupManager in onStart and to
     * each fragment in getFragment, and also used to delay the scanning animation.
     */
    private Handler mEngineHandler = null;
    /**
     * Set when onDestroy runs so handleEngineMessage drops messages that arrive afterwards.
     */
    private boolean mHasDestroy = false;

    /**
     * Fragment last committed by switchTo; it gets the first chance at back presses, title clicks,
     * new intents and engine messages.
     */
    AntitheftBaseFragment mCurFragment = null;

    private View mTitleLayout = null;
    private View.OnClickListener mClickListener = null;

    /**
     * True only when GlobalPref reported a first entry at this creation; passed to fragments
     * through setEnabled.
     */
    private boolean mIsFirstTimeEnter = false;
    /**
     * True when start_from is 3; passed to fragments through setVisible.
     */
    private boolean mIsFromNotification = false;
    /**
     * Value of extra_notification_type; 3 triggers the scanning view in Inactive mode and forces
     * the starting colour level to 1.
     */
    private int mNotificationType = 0;
    private int mSourceFrom = 0; // 第一次进入的来源
    /**
     * Set by onActivityResult and run once on the next onResume, in place of processing the intent
     * that time.
     */
    private ActivityResultRunnable mResultDelayRunnable = null;
    /**
     * Set in onCreate and onNewIntent so that a following onResume processes the intent once.
     */
    private boolean mIsNeedProcessIntent = false;

    ScanScreenLinearView mRootLayout;
    ColorGradual mColorGradual;
    PromptDialogFragment mRestoreSMSDialogs;
    /**
     * True while this app holds the default SMS role after a restore, so Back first offers to hand
     * the role back.
     */
    boolean mIsNeedToRestoreDefaultSMSApp = false;
    /**
     * Lets onResume skip hiding the GPS tip on the first resume after creation.
     */
    private boolean mIsFirstLoad = true;
    
    /**
     * Packs the launch options into extras; needToFinishReportType adds REORDER_TO_FRONT and
     * shouldClearTop adds CLEAR_TOP. This overload leaves extra_notification_type unset, so
     * processIntent reads it as 0.
     */
    public static Intent buildProAntitheftActivityIntent(Context context, boolean needToFinishReportType,
                                                         boolean shouldClearTop, boolean showFeedbackDialog, boolean needToAutoBackup, int from) {
        Intent intent = new Intent(context, ProAntitheftMainActivity.class);
        intent.putExtra("start_from", from);
        intent.putExtra("showFeedbackDialog", showFeedbackDialog);
        intent.putExtra(EXTRA_NEED_TO_AUTO_BACKUP, needToAutoBackup);
        if (needToFinishReportType) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        if (shouldClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * Same as the overload above, but also stores from_type as extra_notification_type; a value of
     * 3 makes an Inactive screen open with the scanning animation.
     */
    public static Intent buildProAntitheftActivityIntent(Context context, boolean needToFinishReportType,
                                                         boolean shouldClearTop, boolean showFeedbackDialog, boolean needToAutoBackup, int from, int from_type) {
        Intent intent = new Intent(context, ProAntitheftMainActivity.class);
        intent.putExtra("start_from", from);
        intent.putExtra("showFeedbackDialog", showFeedbackDialog);
        intent.putExtra(EXTRA_NEED_TO_AUTO_BACKUP, needToAutoBackup);
        intent.putExtra("extra_notification_type", from_type);
        if (needToFinishReportType) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        if (shouldClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }
    
    /**
     * Returns false for a null context or when startActivity throws. A non-Activity context gets
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from outside an
     * activity.
     */
    public static boolean startProAntitheftActivity(Context context, boolean needToFinishReportType,
                                                    boolean shouldClearTop, boolean showFeedbackDialog, boolean needToAutoBackup, int from) {
        boolean isOK = false;
        if (null != context) {
            Intent intent = buildProAntitheftActivityIntent(context, needToFinishReportType,
                                                            shouldClearTop, showFeedbackDialog, needToAutoBackup, from);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                isOK = true;
            } catch (Exception e) {
            }
        }
        return isOK;
    }

    /**
     * Starts for a result with request code 19 and reports success the same way; no NEW_TASK flag
     * is needed because the caller is an activity.
     */
    public static boolean startProAntitheftActivityForResult(Activity activity, boolean needToFinishReportType,
                                                             boolean shouldClearTop, boolean showFeedbackDialog, boolean needToAutoBackup, int from) {
        boolean isOK = false;
        if (null != activity) {
            Intent intent = buildProAntitheftActivityIntent(activity, needToFinishReportType,
                                                            shouldClearTop, showFeedbackDialog, needToAutoBackup, from);
            try {
                activity.startActivityForResult(intent, 19
                        );
                isOK = true;
            } catch (Exception e) {
            }
        }
        return isOK;
    }
    /**
     * Same as above, but forwards from_type as the notification type.
     */
    public static boolean startProAntitheftActivityForResult(Activity activity, boolean needToFinishReportType,
                                                             boolean shouldClearTop, boolean showFeedbackDialog, boolean needToAutoBackup, int from, int from_type) {
        boolean isOK = false;
        if (null != activity) {
            Intent intent = buildProAntitheftActivityIntent(activity, needToFinishReportType,
                                                            shouldClearTop, showFeedbackDialog, needToAutoBackup, from, from_type);
            try {
                activity.startActivityForResult(intent, 19
                        );
                isOK = true;
            } catch (Exception e) {
            }
        }
        return isOK;
    }
    
    /**
     * Order matters: initData reads the intent and the first-entry flag, refreshMode must set
     * mCurrentMode before initViews picks the starting colour, and the click listener and handler
     * must exist before initTitle, showScaningView and getFragment use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the result fragment's static visibility flag before any fragment is shown.
        AntiTheftResultFragment.sIsVisible = false;
        SecurityCheckUtil.checkIntent(getIntent());
        setContentView(R.layout.intl_activity_pro_antitheft_main);
        initData();
        refreshMode();
        initClickListener();
        initEngineHandler();
        initViews();

        // When the scanning view is shown, the colour and the fragment are chosen only after its
        // animation ends.
        if (isNeedToShowScanningView()) {
            showScaningView();
        } else {
            refreshScreenBgColor();
            checkToFragment();
        }
        
        WebEntryStub.onPrepare(this);
        // The intent is handled in onResume, after a fragment has been chosen, instead of here.
        mIsNeedProcessIntent = true;
        registerHomePressReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SecurityCheckUtil.checkIntent(intent);
        // setIntent makes the getIntent call in onResume return this new intent rather than the
        // launch intent.
        setIntent(intent);
        mIsNeedProcessIntent = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The handler is set again on every start so backup engine messages are routed to this
        // activity.
        PhotoBackupManager.getInstance().setHandler(mEngineHandler);
        // The mode may have changed while the activity was stopped; only a change switches the
        // fragment and refreshes the colour.
        AntitheftMode preMode = mCurrentMode;
        refreshMode();
        if (!mCurrentMode.equals(preMode)) {
            checkToFragment();	// 切换页面
            refreshScreenBgColor();	// 刷新背景
        }
        
		// Records page-order codes for usage statistics: one code in Active mode and two
		// otherwise. The collected data is reported in onDestroy.
		if (mCurrentMode == AntitheftMode.Active) {
			UserOperationBehaviorStat.recordPageOrder((byte) 17);
		} else {
			UserOperationBehaviorStat.recordPageOrder((byte) 18);
			UserOperationBehaviorStat.recordPageOrder((byte) 16);
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Set to true here and back to false in onStop, so it tracks whether this screen is in the
        // foreground.
        MobileNetWarning.setWarningDisplayed(true);
        
		if (!mIsFirstLoad) {
			GpsTipManager.getInstance().hideGpsTip();
		}
		mIsFirstLoad = false;
        
        // A pending activity result takes priority. mIsNeedProcessIntent stays set in that case,
        // so the intent is handled on a later resume.
        if (null != mResultDelayRunnable) {
            mResultDelayRunnable.run();
            mResultDelayRunnable = null;
        } else if (mIsNeedProcessIntent) {
            mIsNeedProcessIntent = false;
            Intent intent = getIntent();
            // The current fragment gets the first chance at the intent; only if it declines is the
            // feedback dialog or delete prompt considered.
            if (mCurFragment == null || !mCurFragment.handleNewIntent(intent)) {
                doProcessIntent(intent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        MobileNetWarning.setWarningDisplayed(false);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the activity destroyed so late messages are ignored, then reports the collected
        // statistics and removes the home-key receiver registered in onCreate.
        uninitEngineHandler();
        new UserOperationBehaviorStat().report();
        unregisterHomePressReceiver();
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed here. If the default SMS role must be returned, the change
            // prompt is shown; otherwise the activity finishes unless the current fragment
            // intercepts back.
            if (mIsNeedToRestoreDefaultSMSApp && isNeedToShowSmsPermissionDialog()) {
                showSmsPermissionDialog();
            } else if (mCurFragment == null || !mCurFragment.shouldInterceptBack()) {
                finish();
            }
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * Called by a fragment to move to index to. Index 2 also rewrites mSourceFrom to 2, so
     * getFragment passes 2 as the status code. An index with no fragment returns false and leaves
     * the screen unchanged.
     */
    @Override
    public boolean onFragmentSwitch(int to) {
        boolean result = false;
        if (to == 2) {
            mSourceFrom = 2;
        }
        AntitheftBaseFragment targetFragment = getFragment(to);
        if (null != targetFragment) {
        	// The mode is refreshed before getFragment and switchTo so the target fragment
        	// receives the current mode.
        	refreshMode();
            switchTo(targetFragment, false);
            refreshScreenBgColor();
            result = true;
        }
        return result;
    }

    @Override
    public void onModeRefresh() {
    	// The auto-backup switch is recomputed first because refreshMode reads it to choose
    	// between Active and Data_Inactive. The new mode is then pushed to the current fragment
    	// without switching fragments.
    	updateAutoBackupConfigValue();
        refreshMode();
        refreshCurFragment();
    }

    /* contains initializing and sub functions */
    private void initData() {
        processIntent();
        // The first-entry flag is cleared here, so only the first creation ever sees it set.
        if (GlobalPref.getInstance().isFirstTimeEnterAntitheft()) {
            mIsFirstTimeEnter = true;
            GlobalPref.getInstance().setFirstTimeEnterAntitheft(false);
        }

        // One dialog helper serves both SMS prompts, 1012 and 1051.
        mRestoreSMSDialogs = PromptDialogFragment.newInstance(getSupportFragmentManager());
        
        // The entry count is increased on every creation of this screen.
        GlobalPref.getInstance().setFirstTimeEnterAntitheftCount(GlobalPref.getInstance().getFirstTimeEnterAntitheftCount() + 1);
    }

    private void processIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            mSourceFrom = intent.getIntExtra("start_from", 0);
            mIsFromNotification = (mSourceFrom == 3);
            mNotificationType = intent.getIntExtra("extra_notification_type", 0);

            // 备份SDK信息的记录
            switch (intent.getIntExtra("start_from", 0)) {
            
            // Entry sources 3, 7 and 8 are recorded in TrimSourceState for the backup reports; any
            // other start_from value leaves it untouched.
            case 3:
                // 从通知栏进入
                TrimSourceState.setSourceType(4);
                TrimSourceState.setSubType(14);
                break;
            case 7:
                TrimSourceState.setSourceType(2);
                TrimSourceState.setSubType(18);
                TrimSourceState.setSubExtra(34);
                break;
            case 8:
                TrimSourceState.setSourceType(2);
                TrimSourceState.setSubType(20);
                break;
            default:
                break;
            }
        }
    }

    private void initViews() {
        mRootLayout = (ScanScreenLinearView) findViewById(R.id.pro_antitheft_root);
        // Passes offsets of 0 and 26dp, converted to pixels for this display, to the root
        // gradient.
        mRootLayout.setGradientOffset(0.0F, ViewUtils.dpToPx(this, 26.0F));
        // Must come after the root lookup because colour callbacks write into mRootLayout.
        initBgColorGradual();
        initTitle();
    }

    private boolean isNeedToShowScanningView() {
        // The scanning animation is used only in Inactive mode when the notification type is 3.
        return mCurrentMode == AntitheftMode.Inactive && mNotificationType == 3;
    }
    
    private void showScaningView() {
        ViewStub stub = (ViewStub)findViewById(R.id.pro_antitheft_scaning_stub);
        // If inflating the stub fails, it is simply made visible instead.
        try {
            stub.inflate();
        } catch (Exception e) {
            stub.setVisibility(View.VISIBLE);
        }
        
        // Hides the fragment area and the back button and disables title clicks until the
        // animation ends.
        findViewById(R.id.fragment_replace_view).setVisibility(View.INVISIBLE);
        findViewById(R.id.custom_title_btn_left).setVisibility(View.INVISIBLE);
        findViewById(R.id.custom_title_btn_middle).setClickable(false);
        findViewById(R.id.custom_title_layout_left).setClickable(false);
        
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.pro_antitheft_scaning_layout);
        final ImageView scanningIcon = (ImageView) layout.findViewById(R.id.pro_antitheft_scaning_iv);
        
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.pro_antitheft_scaning);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Jumps straight to level 2, then restores Fast speed so later level changes
                // animate.
                mColorGradual.setSpeed(GradualSpeed.Immediate);
                mColorGradual.setColorLevel(2);
                mColorGradual.setSpeed(GradualSpeed.Fast);
                
                findViewById(R.id.fragment_replace_view).setVisibility(View.VISIBLE);
                findViewById(R.id.custom_title_btn_left).setVisibility(View.VISIBLE);
                findViewById(R.id.custom_title_btn_middle).setClickable(true);
                findViewById(R.id.custom_title_layout_left).setClickable(true);
                
                layout.setVisibility(View.GONE);
                
                refreshScreenBgColor();
                checkToFragment();
            }});

        // The animation starts after a 500 ms delay posted to mEngineHandler.
        if (scanningIcon != null) {
            mEngineHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanningIcon.startAnimation(animation);
                }}, 500L);
        }
    }
    
    private void initTitle() {
        mTitleLayout = findViewById(R.id.pro_antitheft_title);

        View leftBtn = mTitleLayout.findViewById(R.id.custom_title_layout_left);
        leftBtn.setOnClickListener(mClickListener);

        AutoFitTextView label = (AutoFitTextView) mTitleLayout.findViewById(R.id.custom_title_label);
        label.setText(R.string.intl_menu_anti_theft);
        // The title text is set but kept invisible.
        label.setVisibility(View.INVISIBLE);
        
        mTitleLayout.findViewById(R.id.custom_title_btn_middle).setOnClickListener(mClickListener);

        mTitleLayout.findViewById(R.id.more).setOnClickListener(mClickListener);

        mTitleLayout.setBackgroundColor(Color.TRANSPARENT);

        resetTitle();
    }

    /**
     * Leaves the right title container visible with every child gone; fragments reveal the
     * children they need.
     */
    private void resetTitle() {
        if (null != mTitleLayout) {
            ViewGroup rightLayout = (ViewGroup) mTitleLayout.findViewById(R.id.custom_title_layout_right);
            int cnt = rightLayout.getChildCount();// 此处约定layout如果要显示，直接调用setVisibility即可
            rightLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < cnt; i++) {
                View child = rightLayout.getChildAt(i);
                if (null != child) {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initClickListener() {
        // One listener serves the title views. The current fragment may consume a click by
        // returning true from onContentClick; otherwise the left area finishes the activity and
        // the middle button opens the tips web page.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCurFragment && mCurFragment.onContentClick(v)) {
                    // do nothing
                } else {
                    switch (v.getId()) {

                    case R.id.custom_title_layout_left:
                        finish();
                        break;

                    case R.id.custom_title_btn_middle:
                        WebEntry.startProAntiTipsWebView(ProAntitheftMainActivity.this, 6);
                        break;
                    default:
                        break;
                    }
                }
            }
        };
    }

    private void initEngineHandler() {
        mHasDestroy = false;
        mEngineHandler = new EngineMessageHandler(this);
    }

    /**
     * Forwards an engine message to the current fragment. Null messages, messages after onDestroy
     * and messages that arrive before any fragment is set are dropped.
     */
    final void handleEngineMessage(Message msg) {
        if (null == msg || mHasDestroy || null ==  mCurFragment) {
            return;
        }
        mCurFragment.onHandleMessage(msg.what, msg);
    }

    private void uninitEngineHandler() {
        mHasDestroy = true;
        mEngineHandler = null;
    }

    /**
     * Active shows the result fragment (2) and Inactive shows the check fragment (1). In any other
     * mode, such as Data_Inactive, the check fragment is shown only while a started check has not
     * finished; otherwise the result fragment is shown.
     */
    final void checkToFragment() {
        if (mCurrentMode == AntitheftMode.Active) {
            switchTo(getFragment(2), false);
        } else if (mCurrentMode == AntitheftMode.Inactive) {
            switchTo(getFragment(1), false);
        } else {
            if (GlobalPref.getInstance().hasStartedAntitheftCheck() && !GlobalPref.getInstance().hasFinishedAntitheftCheck()) {
                switchTo(getFragment(1), false);
            } else {
                switchTo(getFragment(2), false);
            }
        }
    }

    /**
     * Ready with auto-backup on gives Active, and ready without it gives Data_Inactive. When not
     * ready, the mode is Inactive if no GCM email is stored and Data_Inactive if one is.
     */
    private void refreshMode() {
        if (GlobalPref.getInstance().isAntiThiefReady()) {
            // Backup设置中的自动备份开关是打开的
            if (CmbSdkPrefs.getInstance().isAutoBackupSwitch()) {          	
            	mCurrentMode = AntitheftMode.Active;
            } else {
                mCurrentMode = AntitheftMode.Data_Inactive;
            }
        } else {
            if (TextUtils.isEmpty(GlobalPref.getInstance().getAntiThiefGcmEmail())) {
                mCurrentMode = AntitheftMode.Inactive;
            } else {
                mCurrentMode = AntitheftMode.Data_Inactive;
            }
        }
    }
    
    private void refreshCurFragment() {
        if (mCurFragment != null) {
            mCurFragment.applyMode(mCurrentMode);
        }
    }
    
    private void updateAutoBackupConfigValue() {
    	GlobalPref preference = GlobalPref.getInstance();
    	// Auto-backup is on only when GCM theft protection is active and at least one trim switch
    	// is enabled. For example, active with 0 switches stores false, so a ready device then
    	// refreshes to Data_Inactive.
    	int enableSwitchCount = TrimSwitches.countEnabled();
    	// 自动备份的总开关：打开——true 关闭——false
    	boolean isautobackup = preference.isGcmTheftActive() && enableSwitchCount > 0 ;
    	CmbSdkPrefs.getInstance().setAutoBackupSwitch(isautobackup);
    }

    private void switchTo(AntitheftBaseFragment fragment, boolean addToBackStack) {
        // A fragment that is already added or being removed is skipped, and mCurFragment then keeps the
        // previous fragment.
        if (fragment.isAdded() || fragment.isRemoving()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_replace_view, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // mCurFragment and its mode are set before the transaction commits.
        // commitAllowingStateLoss lets the switch go through even after the state has been saved.
        mCurFragment = fragment;
        mCurFragment.setMode(mCurrentMode);
        transaction.commitAllowingStateLoss();
    }
    
    /**
     * Creates a fragment on its first request and caches it per index. Every call re-applies the
     * listeners, mode, source, title view, flags and handler, so a reused fragment sees current
     * values. An unknown index yields null, and onFragmentSwitch checks for that.
     */
    private synchronized AntitheftBaseFragment getFragment(int index) {
        if (null == mFragmentArray) {
            mFragmentArray = new SparseArray<AntitheftBaseFragment>(3);
        }
        AntitheftBaseFragment f = mFragmentArray.get(index);
        if (null == f) {
            switch (index) {
            case 1:
                f = new AntiTheftCheckFragment();
                break;
            case 2:
                f = new AntiTheftResultFragment();
                ((AntiTheftResultFragment)f).setCallback(mISMSRestoreChecker);
                break;
            default:
                break;
            }
            mFragmentArray.put(index, f);
        }
        if (null != f) {
            f.setFragmentSwitchListener(this);
            f.setModeRefreshListener(this);
            f.setMode(mCurrentMode);
            f.setStatusCode(mSourceFrom);
            f.setContentView(mTitleLayout);
            f.setEnabled(mIsFirstTimeEnter);
            f.setVisible(mIsFromNotification);
            f.setIndex(mNotificationType);
            f.setHandler(mEngineHandler);
        }
        return f;
    }

    private void initBgColorGradual() {
        // The starting level is 2 in Inactive mode and 1 otherwise; notification type 3 forces 1,
        // so the scanning view starts at level 1 and jumps to 2 when its animation ends.
        int from = (AntitheftMode.Inactive != mCurrentMode ? 1 : 2);
        if (mNotificationType == 3) {
            from = 1;
        }
        mColorGradual = new ColorGradual(this, from);
        mColorGradual.setOnColorChangeListener(new OnColorChangeListener() {
            @Override
            public void onColorChanged(final int color1, final int color2) {
                // Gradient updates are posted to the UI thread because they touch mRootLayout.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRootLayout.setGradientColors(color1, color2);
                    }});
            }});
        mColorGradual.setColorLevel(from);
        mColorGradual.start();
    }

    final void refreshScreenBgColor() {
        // Inactive maps to level 2 and every other mode to level 1, matching the start level
        // chosen in initBgColorGradual.
        if (mCurrentMode == AntitheftMode.Inactive) {
            mColorGradual.setColorLevel(2);
        } else {
            mColorGradual.setColorLevel(1);
        }
    }
    
    /* message callback and handler */

    private ISMSRestoreChecker mISMSRestoreChecker = new ISMSRestoreChecker() {
        // Given to the result fragment; shows dialog 1012 only if this app is not yet the default
        // SMS app.
        @Override
        public void check() {
            // 未成为默认短信应用时申请短信权限
            if (!SmsDefaults.isSelfDefaultSms(ProAntitheftMainActivity.this)) {
                mRestoreSMSDialogs.showDialog(1012);
            }
        }
    };

    /* SMS restore process */
    
    @Override
    public void doPositiveClick(int requestCode, Bundle data) {
        // Dialog 1012 asks the system to make this package the default SMS app. Dialog 1051 asks
        // to return the role to the package saved under default_sms and does nothing if no package
        // was saved.
        switch (requestCode) {
        case 1012:
            startActivityForResult(SmsDefaults.createChangeDefaultSmsIntent(getPackageName()), REQUEST_CODE_SMS_PERMISSION
                    );
            break;
        // 第二次申请短信权限
        case 1051:
            //获取backup设置的默认短信app的包名
            String defaultSms = CmbSdkPrefs.getInstance().getString("default_sms", "");
            if (null != defaultSms && defaultSms.length() > 0) {
                startActivityForResult(SmsDefaults.createChangeDefaultSmsIntent(defaultSms),
                                       REQUEST_CODE_SMS_PERMISSION_RESET
                        );
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void doNegativeClick(int requestCode, Bundle data) {
        switch (requestCode) {
        case 1012:
            // Only dialog 1012 reacts to the negative button, by dismissing it.
            mRestoreSMSDialogs.dismiss();
            break;
        default:
            break;
        }
    }

    public void doAlertDialogClick(int requestCode, int which, Bundle data) {}

    @Override
    public void doBackClick(int requestCode, Bundle data) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also wrapped for replay on the next onResume, which then skips intent
        // processing that time.
        mResultDelayRunnable = new ActivityResultRunnable(this, requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_CODE_SMS_PERMISSION:
            // The restore runs only if the user actually made this app the default; the flag then
            // makes Back offer to hand the role back.
            if (!SmsDefaults.isSelfDefaultSms(this)) {
                mIsNeedToRestoreDefaultSMSApp = false;
            } else {
                mIsNeedToRestoreDefaultSMSApp = true;
                startSMSRestoreTask();
            }
            break;
        case REQUEST_CODE_SMS_PERMISSION_RESET:
            // If the role is still held after the reset attempt, dialog 1051 is shown again and
            // the flag stays set.
            if (SmsDefaults.isSelfDefaultSms(this)) {
                mRestoreSMSDialogs.showDialog(1051);
                mIsNeedToRestoreDefaultSMSApp = true;
            } else {
                mIsNeedToRestoreDefaultSMSApp = false;
            }
            break;
        }
    }
    
    private boolean isNeedToShowSmsPermissionDialog() {
        // True only when a previous default SMS package is stored and this app is currently the
        // default.
        String defaultSms = CmbSdkPrefs.getInstance().getString("default_sms", "");
        if (TextUtils.isEmpty(defaultSms)) {
            return false;
        } else {
            return SmsDefaults.isSelfDefaultSms(this);
        }
    }
    
    private void showSmsPermissionDialog() {
        String defaultSms = CmbSdkPrefs.getInstance().getString("default_sms", "");
        if (!TextUtils.isEmpty(defaultSms)) {
            startActivityForResult(SmsDefaults.createChangeDefaultSmsIntent(defaultSms),
                                   REQUEST_CODE_SMS_PERMISSION_RESET
                    );
        }
    }

    private void startSMSRestoreTask() {
        // The flag passed to AsyncDetailActivity is true here because onActivityResult sets it
        // before calling this method. If the backup service is not bound, the manager receives a
        // callback that reruns this whole method.
        try {
            PhotoBackupManager.getInstance().checkAll(true, 2, 2);
            PhotoBackupManager.getInstance().startAllTasks(false, 2, 2);
            AsyncDetailActivity.startAsyncDetailActivity(this, 9, false, mIsNeedToRestoreDefaultSMSApp);
        } catch (ServiceNotBoundException e) {
            PhotoBackupManager.getInstance().handleTaskErrorWithCallback(e, new Runnable() {
                @Override
                public void run() {
                    startSMSRestoreTask();
                }
            });
        }
    }
    private void doProcessIntent(Intent intent) {
        // showFeedbackDialog set to true shows the deactivation success dialog; otherwise
        // DeleteCallback decides whether to show its own prompt.
        if (null != intent) {
            boolean showFeedbackDialog = intent.getBooleanExtra("showFeedbackDialog",
                                                                false);
            if (showFeedbackDialog) {
                showDeactiveSuccessDialog();
            } else {
            	DeleteCallback.showIfNeeded(this);
            }
        }
    }

    private void showDeactiveSuccessDialog() {
        final VaultDialog dlg = new VaultDialog(getContext());
        dlg.setTitleRes(R.string.intl_antitheft_disable_success_dialog_title);
        dlg.setMessageRes(R.string.intl_antitheft_dialog_deactive_success);
        // Both buttons only dismiss the dialog.
        View.OnClickListener button1Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }};

            dlg.setOkButtonResStyled(R.string.intl_antitheft_dialog_btn_feedback, 
                                     button1Listener, 
                                     1);

            View.OnClickListener button2Listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }};
            dlg.setCancelButtonRes(R.string.intl_general_btn_cancel, button2Listener);

            dlg.show();
    }
    
    /**
     * Finishes the screen when the system closes dialogs with the reason homekey, which is sent
     * when the Home button is pressed.
     */
    private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                if ("homekey".equals(intent.getStringExtra("reason"))) {
                    finish();
                }
            }
        }
    };
    
    
    private void registerHomePressReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered in onCreate and removed in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(homePressReceiver, intentFilter);
    }
    
    private void unregisterHomePressReceiver () {
        unregisterReceiver(homePressReceiver);
    }

	@Override
	public int[] getBackgroundViewId() {
		// Reports the root layout as this screen's only background view.
		return new int[]{R.id.pro_antitheft_root};
	}	
}
