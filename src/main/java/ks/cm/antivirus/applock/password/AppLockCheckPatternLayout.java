/*
 * Shows the unlock pattern screen: it reads the titles and the vault-password flag from the launch
 * intent, wires up the pattern grid, title bar and forgot and switch buttons, and checks each
 * finished pattern. A correct pattern, back, switch and forgot events go to a
 * CheckPasscodeListener set by the host. A failure records a reason in the unlock report, starts
 * host actions, marks the path as wrong and posts a message that clears it one second later.
 * initWithIntent must run after inflation, since it binds the views that the listener and handler
 * use.
 */
package ks.cm.antivirus.applock.password;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cleanmaster.security.util.NetworkUtil;
import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.cyrero.report.CloudVaultUnlockReport;

import java.util.List;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.applock.theme.style.ScanBackgroundStyle;
import ks.cm.antivirus.applock.lockpattern.DisplayMode;
import ks.cm.antivirus.applock.lockpattern.LockPatternView;
import ks.cm.antivirus.applock.lockpattern.LockPatternView.Cell;
import ks.cm.antivirus.applock.lockpattern.PatternListener;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.antitheft.AntiTheftServiceHolder;
import ks.cm.antivirus.common.utils.ThemeUtils;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.main.MyCrashHandler;
import ks.cm.antivirus.support.BackupController;
import ks.cm.antivirus.support.HostActions;
import ks.cm.antivirus.view.ScanScreenView;
import ks.cm.antivirus.vault.VaultServiceLocator;

public class AppLockCheckPatternLayout extends RelativeLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView subtitleView;
    private View patternContainer;
    LockPatternView patternView;
    /**
     * restoreState uses this color for the subtitle text.
     */
    private static int textColor = Color.parseColor("#58595b");
    private static final int whiteColor = Color.parseColor("#ffffff");
    CheckPasscodeListener listener;
    private ScanScreenView scanScreen;
    private TextView switchMethodButton;
    private Intent intent = null;
    private String titleText = null;
    private String mainTitle = null;
    private String subtitle = null;
    /**
     * When true, a drawn pattern is checked against the vault service password instead of the
     * app-lock pattern.
     */
    private boolean useVaultPassword = false;
    private boolean enableMethodSwitch = false;
    private final boolean initialized = false;

    public AppLockCheckPatternLayout(Context context) {
        super(context);
    }

    public AppLockCheckPatternLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLockCheckPatternLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    // Message 256 clears a wrong pattern from the pattern view
    Handler handler = new Handler() {
        // A wrong attempt turns stealth mode off so the bad path shows. After clearing, stealth is
        // put back from the invisible-pattern-path preference.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 256:
                    if (patternView != null) {
                        patternView.clearPattern();
                        patternView.setInStealthMode(AppLockPrefs.getInstance().isInvisiblePatternPath());
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Called by the host on resume; it relies on initWithIntent having found scanScreen.
     */
    public void startScan() {
        scanScreen.startScan(ScanBackgroundStyle.getStartColor(), ScanBackgroundStyle.getEndColor());
    }

    public void onPause() {
        // Drops a pending clear so it cannot run once the screen is paused.
        handler.removeMessages(256);
        handler.removeMessages(1);
    }

    /**
     * Extras are loaded first because initViews fills in default strings only where they left the
     * titles null.
     */
    public void initWithIntent(Intent intent) {
        this.intent = intent;
        loadIntentExtras();
        initViews();

    }

    /**
     * Boolean overload. false maps to GONE, so the hidden layout takes no space.
     */
    public void setVisibility(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void loadIntentExtras() {
        // With a null intent nothing is set, so titleText stays null and the title label is
        // emptied. Title extras that are missing become null, so initViews can supply defaults.
        if (intent != null) {
            titleText = MobileDubaApplication.getInstance().getString(
                    R.string.intl_menu_cloud_vault);

            if (intent.hasExtra("extra_main_title")) {
                mainTitle = intent
                        .getStringExtra("extra_main_title");
            } else {
                mainTitle = null;
            }

            if (intent.hasExtra("extra_subtitle")) {
                subtitle = intent
                        .getStringExtra("extra_subtitle");
            } else {
                subtitle = null;
            }
            useVaultPassword = intent.getBooleanExtra("use_vault_password", false);
        }
    }

    public void setListener(CheckPasscodeListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        View titlebarLayout = findViewById(R.id.custom_title_layout_left);
        titlebarLayout.setOnClickListener(this);
        TextView customTitleText = (TextView) findViewById(R.id.custom_title_label);
        customTitleText.setText(titleText);

        patternView = (LockPatternView) findViewById(R.id.lockpattern_pattern_layout);
        // Stealth mode and arrow mode come from the same preference and are always opposite: an
        // invisible path also turns the arrows off.
        patternView.setInStealthMode(AppLockPrefs.getInstance().isInvisiblePatternPath());
        patternView.setInArrowMode(!AppLockPrefs.getInstance().isInvisiblePatternPath());
        patternView.setOnPatternListener(patternListener);
        // scanScreen and patternContainer are looked up by the same id, so they refer to one view.
        scanScreen = (ScanScreenView) findViewById(R.id.lock_pattern_layout);

        if (scanScreen != null) {
            scanScreen.initView();
            scanScreen.setBackgroundColor(getResources().getColor(ThemeUtils.getBackgroundColorRes()));
        }
        titleView = (TextView) findViewById(R.id.lockpattern_title);
        subtitleView = (TextView) findViewById(R.id.lockpattern_subtitle);
        patternContainer = findViewById(R.id.lock_pattern_layout);



        if (mainTitle == null) {
            mainTitle = getContext().getString(
                    R.string.intl_lockpattern_draw_unlock_pattern);
        }

        if (subtitle == null) {
            subtitle = getContext().getString(
                    R.string.intl_lockpattern_unlock_to_continue);
        }
        titleView.setText(mainTitle);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(View.VISIBLE);

        findViewById(R.id.main_title_btn_right).setOnClickListener(this);
        findViewById(R.id.forgot_pw_icon).setOnClickListener(this);
        switchMethodButton = (TextView) findViewById(R.id.lockpattern_switch_method);
        // The switch button shows only when the intent asks for it and PatternUtils does not
        // disable switching. INVISIBLE keeps the button's slot in the layout.
        if (intent != null) {
          enableMethodSwitch =  intent.getBooleanExtra("enable_lock_method_switch", false);
        }
        switchMethodButton.setVisibility(enableMethodSwitch? View.VISIBLE : View.INVISIBLE);
        if (PatternUtils.isSwitchMethodDisabled()) {
            switchMethodButton.setVisibility(View.INVISIBLE);
        }
        switchMethodButton.setOnClickListener(this);
        // This replaces the subtitle set above, so the usage string is what shows after init.
        subtitleView.setText(R.string.cmbackup_intl_lockpattern_usage);
    }

    @Override
    public void onClick(View v) {
        // The forgot label and the forgot icon share one path: it reports the action and then
        // picks a recovery route.
        switch (v.getId()) {
            case R.id.custom_title_layout_left:
                if (listener != null) {
                    listener.onBackClicked();
                }
                break;
            case R.id.main_title_btn_right:
            case R.id.forgot_pw_icon:
                AppLockReporter.reportAppLockAction(1, 183, "0", 1);
                handleForgotClick();
                break;
            case R.id.lockpattern_switch_method:
                if (listener != null) {
                    listener.onSwitchMethod();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only frontpage type 1 does anything. It shows the container, resets the theme background and
     * restores the subtitle, or hides the subtitle when none exists. Exceptions are reported as
     * non-fatal instead of being thrown.
     */
    private void restoreState(int frontpageType) {
        switch (frontpageType) {
            case 1:
                try {
                    showPatternContainer(0);

                    if (scanScreen != null) {
                        scanScreen.setBackgroundColor(getResources().getColor(
                                ThemeUtils.getBackgroundColorRes()));
                    }
                    if (subtitle == null) {
                        subtitleView.setVisibility(View.INVISIBLE);
                    } else {
                        subtitleView.setTextColor(textColor);
                        subtitleView
                                .setText(R.string.cmbackup_intl_lockpattern_usage);
                        subtitleView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    MyCrashHandler.getInstance().reportNonFatal(e);
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    private void showPatternContainer(int type) {
        switch (type) {
            case 0:
                patternContainer.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * In vault mode, a missing vault service makes every pattern fail.
     */
    private boolean checkPattern(List<Cell> list) {
        boolean result = false;
        if (useVaultPassword) {
            BackupController backupService = VaultServiceLocator.getVaultService();
            if (backupService != null) {
                result = PatternUtils.checkPatternAgainst(list, backupService.getVaultPassword());
            }
        }
        else {
            result = PatternUtils.checkPattern(list);
        }
        return result;

    }

    private PatternListener patternListener = new PatternListener() {

        @Override
        public void onPatternDetected(List<Cell> pattern) {
            // Reason 100 is set first and stays when the pattern matches; short and wrong patterns
            // overwrite it with 4 and 1.
            CloudVaultUnlockReport.getInstance().setErrReason((byte) 100);
            // A pattern with fewer than 4 cells is rejected without being checked. For example, a
            // 3-cell pattern sets reason 4, starts host actions, shows Wrong and is cleared after
            // 1000ms, with stealth left as it was.
            if (pattern.size() < 4) {
                CloudVaultUnlockReport.getInstance().setErrReason((byte) 4);
                HostActions hostActions = AntiTheftServiceHolder.getInstance();
                if (hostActions != null) {
                    hostActions.start();
                }
                patternView.setDisplayMode(DisplayMode.Wrong);
                handler.sendEmptyMessageDelayed(256, 1000);
                restoreState(2);
            } else {
                if (checkPattern(pattern)) {
                    if (listener != null) {
                        listener.onPasswordCorrect();
                    }
                } else {
                    CloudVaultUnlockReport.getInstance().setErrReason((byte) 1);
                    HostActions hostActions = AntiTheftServiceHolder.getInstance();
                    if (hostActions != null) {
                        hostActions.start();
                    }
                    // Stealth is turned off so the wrong path is drawn. The delayed message 256
                    // clears the path and restores stealth.
                    patternView.setInStealthMode(false);
                    patternView.setDisplayMode(DisplayMode.Wrong);
                    handler.sendEmptyMessageDelayed(256, 1000);
                    restoreState(2);
                }
            }
        }

        @Override
        public void onPatternCleared() {}

        @Override
        public void onPatternCellAdded(List<Cell> pattern) {}

        // Starting a new pattern cancels any pending clear, so the 1000ms message cannot wipe the
        // new drawing. It also restores stealth that a wrong attempt turned off.
        @Override
        public void onPatternStart() {
            patternView.setInStealthMode(AppLockPrefs.getInstance().isInvisiblePatternPath());
            handler.removeMessages(256);
        }



    };

    /**
     * A set safety question wins and goes to the fallback with no network check. Otherwise, with a
     * network, a non-zero account type goes to online recovery and zero goes to the fallback. With
     * no network, the listener gets onNetworkUnavailable.
     */
    private void handleForgotClick() {
        if (AppLockPrefs.getInstance().isSafeQuestionSet()) {
            if (listener != null) {
                listener.onForgotPasswordFallback();
            }
        } else {
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                if (CmbSdkPrefs.getInstance().getPhototrimAccountType() != 0) {
                    if (listener != null) {
                        listener.onForgotPasswordOnline();
                    }
                } else {
                    if (listener != null) {
                        listener.onForgotPasswordFallback();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onNetworkUnavailable();
                }
            }
        }
    }

    /**
     * Same message cleanup as onPause, run when the host forwards its stop.
     */
    public void onStop() {
        handler.removeMessages(256);
        handler.removeMessages(1);
    }
}
