package ks.cm.antivirus.applock.password;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

import java.util.List;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.applock.applockconfig.AppLockUtils;
import ks.cm.antivirus.applock.lockpattern.DisplayMode;
import ks.cm.antivirus.applock.lockpattern.LockPatternView;
import ks.cm.antivirus.applock.lockpattern.PatternListener;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.recommend.RecommendLockScreenController;
import ks.cm.antivirus.applock.ui.AppLockPromotionReport;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.support.BackupController;
import ks.cm.antivirus.vault.VaultServiceLocator;

/**
 * The pattern page of the set-password screen, inflated from intl_activity_layout_save_pattern.
 * Like SavePatternActivity it takes a pattern of at least four cells drawn twice; the second
 * drawing must equal the first. The saved pattern is reported to the host through its
 * PasswordStateListener, as AppLockChangePasswordLayout does for the passcode.
 */
public class AppLockChangeLockPatternLayout extends RelativeLayout implements View.OnClickListener {
    private static final int MIN_PATTERN_CELLS = 4;
    private static final int CLEAN_PATTERN_TIME = 2000;
    private static final int MSG_CLEAN_PATTERN = 0x100;
    private static final int SUBTITLE_COLOR_NORMAL = Color.parseColor("#58595b");
    private static final int SUBTITLE_COLOR_ERROR = Color.parseColor("#f96e79");

    LockPatternView patternView;
    private TextView titleText;
    private TextView subtitleText;
    private TextView titleLabel;
    private TextView resetButton;
    private TextView switchMethodButton;

    PasswordStateListener changeFragmentListener;
    private RecommendLockScreenController titleDecorator;
    private boolean vaultPassword = false;
    private boolean backupPageEnabled = false;
    private boolean promptResult = true;
    private boolean requestedByReset = false;
    private boolean statsEnabled = false;

    SetupStep state = SetupStep.Set;
    String firstPattern = "";
    private List<LockPatternView.Cell> confirmedPattern;
    private boolean completed = false;

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CLEAN_PATTERN && patternView != null) {
                patternView.clearPattern();
                showStep();
            }
        }
    };

    public AppLockChangeLockPatternLayout(Context context) {
        super(context);
    }

    public AppLockChangeLockPatternLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLockChangeLockPatternLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Binds the views. On the backup page the done panel shows the signed-in account.
     */
    public void refreshLayout(boolean backupPageEnabled) {
        this.backupPageEnabled = backupPageEnabled;
        titleLabel = (TextView) findViewById(R.id.custom_title_label);
        titleText = (TextView) findViewById(R.id.lockpattern_title);
        subtitleText = (TextView) findViewById(R.id.lockpattern_subtitle);
        patternView = (LockPatternView) findViewById(R.id.lockpattern_pattern_layout);
        patternView.setOnPatternListener(patternListener);
        resetButton = (TextView) findViewById(R.id.lockpattern_btn_reset);
        switchMethodButton = (TextView) findViewById(R.id.lockpattern_switch_method);
        resetButton.setOnClickListener(this);
        switchMethodButton.setOnClickListener(this);
        findViewById(R.id.lockpattern_btn_finish).setOnClickListener(this);
        findViewById(R.id.custom_title_layout_left).setOnClickListener(this);
        int accountVisibility = backupPageEnabled ? View.VISIBLE : View.GONE;
        findViewById(R.id.lockpattern_account_name).setVisibility(accountVisibility);
        findViewById(R.id.lockpattern_account_name_line).setVisibility(accountVisibility);
        findViewById(R.id.lockpattern_subtitle_done_tips).setVisibility(accountVisibility);
        if (backupPageEnabled) {
            ((TextView) findViewById(R.id.lockpattern_account_name))
                    .setText(GlobalPref.getInstance().getAntiThiefGcmEmail());
        }
        setStep(SetupStep.Set);
    }

    public void setVaultPassword(boolean vaultPassword) {
        this.vaultPassword = vaultPassword;
    }

    public void setChangeFragmentListener(PasswordStateListener listener) {
        changeFragmentListener = listener;
    }

    public void setTitleDecorator(RecommendLockScreenController decorator) {
        titleDecorator = decorator;
    }

    /**
     * Reads the same extras as the passcode page: prompt_result, the reset request, the label and
     * launch_mode (3 turns on statistics and the recommendation decoration).
     */
    public void setupFromIntent(Intent intent) {
        if (intent != null) {
            promptResult = intent.getBooleanExtra("prompt_result", true);
            requestedByReset = intent.getBooleanExtra("extra_requset_by_reset_password", false);
            statsEnabled = intent.getIntExtra("launch_mode", 0) == 3;
            String label = intent.getStringExtra("label");
            if (!TextUtils.isEmpty(label) && titleLabel != null) {
                titleLabel.setText(label);
            }
        }
        showStep();
    }

    public void setVisibility(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isPatternCompleted() {
        return completed;
    }

    final void setStep(SetupStep step) {
        handler.removeMessages(MSG_CLEAN_PATTERN);
        state = step;
        if (patternView != null) {
            patternView.enableInput();
            patternView.clearPattern();
        }
        showStep();
    }

    final void showStep() {
        if (titleText == null) {
            return;
        }
        if (state == SetupStep.Set) {
            titleText.setText(requestedByReset ? R.string.cmbackup_forget_pattern_set_new_passcode
                    : R.string.intl_lockpattern_create_password);
            subtitleText.setText(R.string.cmbackup_intl_pattern_protect_important_data);
            resetButton.setVisibility(View.INVISIBLE);
            switchMethodButton.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(R.string.intl_lockpattern_create_new_password_confirm);
            subtitleText.setText(R.string.intl_lockpattern_confirm_unlock_pattern_hint);
            resetButton.setVisibility(View.VISIBLE);
            switchMethodButton.setVisibility(View.INVISIBLE);
        }
        subtitleText.setTextColor(SUBTITLE_COLOR_NORMAL);
        notifyDecorator(0, null, 0);
    }

    private void showWarning(int textId) {
        patternView.setDisplayMode(DisplayMode.Wrong);
        handler.sendEmptyMessageDelayed(MSG_CLEAN_PATTERN, CLEAN_PATTERN_TIME);
        subtitleText.setText(textId);
        subtitleText.setTextColor(SUBTITLE_COLOR_ERROR);
        notifyDecorator(2, getContext().getString(textId), SUBTITLE_COLOR_ERROR);
    }

    private void notifyDecorator(int flags, String text, int color) {
        if (titleDecorator != null && statsEnabled) {
            titleDecorator.updateTitle(flags, state == SetupStep.Set ? 1 : 2, text, color, this);
            titleDecorator.updateSubtitle(state, titleText.getText().toString(), this);
        }
    }

    private final PatternListener patternListener = new PatternListener() {
        @Override
        public void onPatternStart() {
            handler.removeMessages(MSG_CLEAN_PATTERN);
            subtitleText.setTextColor(SUBTITLE_COLOR_NORMAL);
            subtitleText.setText(R.string.intl_antitheft_lockpattern_release_hint);
            if (state == SetupStep.Set && changeFragmentListener != null) {
                changeFragmentListener.onModeSelected(UnlockMode.PATTERN);
            }
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (state == SetupStep.Set) {
                if (pattern.size() < MIN_PATTERN_CELLS) {
                    showWarning(R.string.intl_antitheft_lockpattern_number_no_correct);
                } else {
                    firstPattern = PatternUtils.encodePattern(pattern);
                    setStep(SetupStep.Confirm);
                }
            } else if (firstPattern.equals(PatternUtils.encodePattern(pattern))) {
                confirmedPattern = pattern;
                patternView.disableInput();
                if (statsEnabled && AppLockUtils.needsSetupPrompt() && changeFragmentListener != null) {
                    // The safety question is set first; the host then calls completeSetup().
                    changeFragmentListener.onReset();
                } else {
                    completeSetup();
                }
            } else {
                showWarning(R.string.intl_antitheft_lockpattern_try_again);
            }
        }
    };

    /**
     * Saves the confirmed pattern for the vault and app lock and turns passcode mode off. With
     * prompt_result the done panel is shown; otherwise the host is told at once.
     */
    public void completeSetup() {
        if (confirmedPattern == null) {
            return;
        }
        completed = true;
        PatternUtils.savePattern(confirmedPattern);
        PatternUtils.refreshAntiTheft();
        BackupController backupControl = VaultServiceLocator.getVaultService();
        if (backupControl != null) {
            backupControl.setVaultPassword(PatternUtils.hashPattern(confirmedPattern));
            backupControl.setUsePasscode(true);
        }
        AppLockReporter.reportAppLockAction(3, 35, 1);
        AppLockReporter.reportInfocRecord(new AppLockPromotionReport(9), 1);
        AppLockPrefs.getInstance().setPatternEnabled(false);
        AppLockPrefs.getInstance().onPasswordSaved(getContext());
        GlobalPref.getInstance().setCmsPatternVerified(true);
        if (promptResult) {
            findViewById(R.id.lockpattern_layout_set).setVisibility(View.GONE);
            findViewById(R.id.lockpattern_layout_done).setVisibility(View.VISIBLE);
            if (vaultPassword) {
                findViewById(R.id.lockpattern_subtitle_done).setVisibility(View.GONE);
            }
        } else if (changeFragmentListener != null) {
            changeFragmentListener.onShow();
        }
        if (changeFragmentListener != null) {
            changeFragmentListener.onHide();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lockpattern_btn_reset:
                setStep(SetupStep.Set);
                break;
            case R.id.lockpattern_switch_method:
                if (changeFragmentListener != null) {
                    changeFragmentListener.onModeChanged(UnlockMode.PASSCODE);
                }
                break;
            case R.id.lockpattern_btn_finish:
                if (changeFragmentListener != null) {
                    changeFragmentListener.onShow();
                }
                break;
            case R.id.custom_title_layout_left:
                if (changeFragmentListener != null) {
                    changeFragmentListener.onEnabledChanged(completed);
                }
                break;
            default:
                break;
        }
    }
}
