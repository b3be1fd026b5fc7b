/*
 * Shows a full-screen overlay that covers the device until the owner unlocks it with a numeric
 * password, a drawn pattern, or an account check started from a dialog. onLockStateChanged picks
 * the panel to show from lockMode, maskedEmailMode and the stored lock mode. The choice is the
 * lock view, the password or pattern panel, or the remote lock view. setLockLayout and
 * switchLockPanel flip panel visibility and set lockState, which the back key reads. lockInput
 * disables the keypad and posts handler messages that count down a growing delay and then bring
 * the input back. One shared Timer runs the account-check countdown and the dialer and foreground
 * polls and posts back to the main-looper handler, while show() and dismiss() register and
 * unregister the broadcast receivers.
 */
package ks.cm.antivirus.antitheft;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cleanmaster.security.util.DeviceUtils;
import com.cleanmaster.security.util.NetworkUtil;
import com.cleanmaster.security.util.ViewUtils;
import com.cmsecurity.cloudspace.R;
import com.drarivik.utils.log.DebugMode;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import ks.cm.antivirus.antitheft.bean.AntiTheftInfo;
import ks.cm.antivirus.antitheft.request.ReportRequest;
import ks.cm.antivirus.antitheft.report.LockReport;
import ks.cm.antivirus.antitheft.report.RemoteSource;
import ks.cm.antivirus.antitheft.report.ReportFactory;
import ks.cm.antivirus.antitheft.report.UnlockType;
import ks.cm.antivirus.antitheft.ui.AntitheftController;
import ks.cm.antivirus.applock.ConfirmCredentialsTask;
import ks.cm.antivirus.applock.lockpattern.LockPatternView;
import ks.cm.antivirus.applock.lockpattern.PatternListener;
import ks.cm.antivirus.common.ui.TypefacedEdit;
import ks.cm.antivirus.common.utils.AppUtils;
import ks.cm.antivirus.common.utils.NetworkUtils;
import ks.cm.antivirus.common.utils.ThemeUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MyCrashHandler;

/**
 * Anti-theft lock screen window.
 */

public class ScreenLockWindow extends OverlayWindow implements View.OnClickListener, View.OnKeyListener,
        View.OnLongClickListener {

    final static String TAG = "ScreenLockWindow";
    /**
     * The one Timer shared by startCountdown, startPolling, launchEmergencyDialer and the
     * close-dialogs receiver; each of them cancels and nulls the previous one before scheduling
     * its own, so a new poll replaces the old one.
     */
    Timer timer;
    /**
     * Tracks whether closeSystemDialogsReceiver is registered, so dismiss() unregisters it only
     * after launchEmergencyDialer registered it, and only once.
     */
    private boolean closeDialogsReceiverRegistered = false;

    /**
     * Digits typed on the on-screen keypad; onClick copies it into editText after each key, and
     * clearInput empties both.
     */
    StringBuffer inputBuffer = null;
    /**
     * Set when the account check confirms; dismissLock reads it to pick report code 8 over 7, and
     * reset() clears it.
     */
    boolean unlockPending = false;

    /**
     * Number of lockouts since the last reset(); lockInput uses it to choose the next delay and
     * then increments it.
     */
    private int lockAttempts;
    /**
     * Only formatted into the wrong-input tip in updateLockTitle(2); reset() restores it to 3.
     */
    int maxAttempts = 3;
    /**
     * Length of the current lockout in ms, set by lockInput and read by handler message 1 to time
     * message 2.
     */
    int lockDelayMillis = 1 * 1000;

    /**
     * Top-level panels whose visibility setLockLayout and switchLockPanel toggle: the lock view
     * with its countdown, the password or pattern panel, and the remote lock view.
     */
    private View lockLockView;
    private View passwordLockView;
    private View remoteLockView;

    // Back key target: 1 returns to the lock view, 2 to the remote lock view, 3 closes the dialog
    private int lockState;
    /**
     * True only when initWindow finished without throwing; isInitialized exposes it.
     */
    private boolean initialized = false;

    private LinearLayout titleLayout;
    private LinearLayout titleTextLayout;
    private ImageView logoView;
    private TextView passwordTitle;
    private TextView passwordTitleTip;
    private RelativeLayout passwordRootLayout;
    private TextView editLayoutText;
    private TextView forgetPasswordText;
    private RelativeLayout editLayout;
    private LinearLayout keyboardLayout;
    private LinearLayout patternLayout;
    private TypefacedEdit typefacedEdit;

    private RelativeLayout lockLockBgLayout;
    private RelativeLayout lockLockLayout;
    private RelativeLayout countTimeLayout;
    TextView countTimeTip1;
    private TextView countTimeTip2;
    private Button unlockWithoutContactButton;
    TextView bottomText;

    /**
     * In password mode this picks the masked-address dialog text and the remote report source; set
     * through setMaskedEmailMode.
     */
    public boolean maskedEmailMode = false;

    /**
     * Contacts shown on the remote lock view; set by setContactInfo or setContactTelNum and
     * cleared by dismissLock.
     */
    private String contactTelNum;
    private String contactEmail;

    private TextView contactTelNumText;
    private RelativeLayout contactTelLayout;
    private TextView contactEmailText;
    private LinearLayout contactEmailLayout;
    private Button unlockButton;

    // 0: password lock; 1 and 5: local pattern lock; 2, 3 and 4: remote pattern lock
    private int lockMode;

    /**
     * Built over the inflated view in initWindow and created hidden; showDialog configures it,
     * switchLockPanel shows it, and setLockLayout hides it on request.
     */
    LockDialogView dialog;

    private Button digit0Button;
    private Button digit1Button;
    private Button digit2Button;
    private Button digit3Button;
    private Button digit4Button;
    private Button digit5Button;
    private Button digit6Button;
    private Button digit7Button;
    private Button digit8Button;
    private Button digit9Button;
    private ImageButton deleteButton;
    private ImageButton callButton;

    /**
     * Pattern input used in the non-password modes; patternListener judges each finished pattern.
     */
    LockPatternView patternView;
    EditText editText;
    /**
     * Context passed to the constructor; used for resources, receivers, toasts and starting
     * activities.
     */
    Context windowContext;
    /**
     * Judges finished patterns: a nonzero matches() result unlocks through dismissLock, anything
     * else clears the grid and shows the wrong-input title. lockInput is not reached from this
     * listener.
     */
    private PatternListener patternListener = new PatternListener() {

        @Override
        public void onPatternStart() {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            int matched = patternView.matches(pattern);
            if (matched != 0) {
                dismissLock();
            } else {
                patternView.clearPattern();
                updateLockTitle(2);
            }
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }
    };

    /**
     * Asks the main-looper handler to clear the typed digits and the drawn pattern (message 4)
     * when its broadcast arrives.
     */
    BroadcastReceiver inputResetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            handler.sendEmptyMessage(4);
        }
    };

    /**
     * Builds the whole view tree at once; if any step throws, the stack trace is printed and
     * initialized stays false, so isInitialized() tells callers whether the window is usable.
     */
    public ScreenLockWindow(Context context) {
        super(context);
        windowContext = context;

        try {
            initWindow();
            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three predicates split lockMode into disjoint sets; a value outside 0 to 5 matches none
     * of them, so reportEvent then sends the code lock type and showDialog's no-network case only
     * logs.
     */
    private boolean isLocalLock() {
        return lockMode == 1 || lockMode == 5;
    }

    private boolean isRemoteMode() {
        return lockMode == 2 || lockMode == 4 || lockMode == 3;
    }

    private boolean isPasswordMode() {
        return lockMode == 0;
    }

    /**
     * Sizes the overlay to fill the screen, inflates the layout, then wires each panel. The order
     * matters because showDefaultDialog reads dialog and lockMode, and lockMode is still its
     * default 0 here, so the password-mode title is used.
     */
    private void initWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        // RGBA_8888 gives the window an alpha channel; FLAG_KEEP_SCREEN_ON stops the display from
        // sleeping while the overlay is attached.
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;


        view = LayoutInflater.from(windowContext).inflate(R.layout.intl_antitheft_window_layout, null);

        // Focusable in touch mode so the root view can hold focus and receive key events, which
        // onKey needs in order to catch the back key.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(this);


        lockLockView = view.findViewById(R.id.lock_lock);
        passwordLockView = view.findViewById(R.id.password_lock);
        remoteLockView = view.findViewById(R.id.remote_lock);


        // Starts hidden; nothing is shown until switchLockPanel calls show().
        dialog = new LockDialogView(windowContext, view);
        dialog.hide();

        editLayout = (RelativeLayout) view.findViewById(R.id.edit_layout);
        typefacedEdit = (TypefacedEdit) view.findViewById(R.id.edit);

        // 显示锁屏界面
        initLockViews();
        // 显示解锁界面
        initPasswordViews();
        // 远程短信加密保护模式
        initRemoteLock();
        // 显示锁护提示框
        showDefaultDialog();

    }

    /**
     * Finds the lock view's parts: the background, the inner layout shown when showTime is true,
     * and the countdown layout shown during a lockout.
     */
    private void initLockViews() {
        lockLockBgLayout = (RelativeLayout) view.findViewById(R.id.lock_lock_bg_layout);
        lockLockLayout = (RelativeLayout) view.findViewById(R.id.lock_lock_layout);
        countTimeLayout = (RelativeLayout) view.findViewById(R.id.lock_count_time_layout);
        countTimeTip1 = (TextView) view.findViewById(R.id.lock_count_time_text_tip1);
        countTimeTip2 = (TextView) view.findViewById(R.id.lock_count_time_text_tip2);
        unlockWithoutContactButton = (Button) view.findViewById(R.id.unlock_without_contatct_btn);
        unlockWithoutContactButton.setOnClickListener(this);

        // The bottom link opens the password dialog or the forgotten-pattern flow; lockInput hides
        // it for the first 5 seconds of each lockout.
        bottomText = (TextView) view.findViewById(R.id.lock_bottom_text);
        bottomText.setOnClickListener(this);
    }

    /**
     * Wires the password and pattern panel: themed title bar, keypad, delete and call buttons,
     * pattern grid and the forgotten-pattern link. inputBuffer is created last, so
     * appendToInputText does nothing before this has run.
     */
    private void initPasswordViews() {
        titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        titleLayout.setBackgroundColor(windowContext.getResources().getColor(ThemeUtils.getThemeColorRes()));
        titleTextLayout = (LinearLayout) view.findViewById(R.id.title_text_layout);
        logoView = (ImageView) view.findViewById(R.id.logoView);
        // password title
        passwordTitle = (TextView) view.findViewById(R.id.passwordTitle);
        passwordTitleTip = (TextView) view.findViewById(R.id.passwordTitleTip);
        passwordRootLayout = (RelativeLayout) view.findViewById(R.id.password_root_layout);

        // LinearLayouts for keyboard and patternLayout
        keyboardLayout = (LinearLayout) view.findViewById(R.id.keyboard_layout);
        patternLayout = (LinearLayout) view.findViewById(R.id.pattern_layout);
        // 输入框注释
        editLayoutText = (TextView) view.findViewById(R.id.edit_layout_text);

        // LockPatternView
        patternView = (LockPatternView) view.findViewById(R.id.lockpattern_pattern_layout);
        patternView.setOnPatternListener(patternListener);

        forgetPasswordText = (TextView) view.findViewById(R.id.lockpattern_forget_password);
        forgetPasswordText.setOnClickListener(this);

        editText = (EditText) view.findViewById(R.id.edit);
        // Text changes, including those made by onClick and clearInput, are reported to a
        // PasswordTextWatcher that holds this window.
        editText.addTextChangedListener(new PasswordTextWatcher(this));
        editText.setOnClickListener(this);

        digit0Button = (Button) view.findViewById(R.id.btn_0);
        digit1Button = (Button) view.findViewById(R.id.btn_1);
        digit2Button = (Button) view.findViewById(R.id.btn_2);
        digit3Button = (Button) view.findViewById(R.id.btn_3);
        digit4Button = (Button) view.findViewById(R.id.btn_4);
        digit5Button = (Button) view.findViewById(R.id.btn_5);
        digit6Button = (Button) view.findViewById(R.id.btn_6);
        digit7Button = (Button) view.findViewById(R.id.btn_7);
        digit8Button = (Button) view.findViewById(R.id.btn_8);
        digit9Button = (Button) view.findViewById(R.id.btn_9);
        digit0Button.setOnClickListener(this);
        digit1Button.setOnClickListener(this);
        digit2Button.setOnClickListener(this);
        digit3Button.setOnClickListener(this);
        digit4Button.setOnClickListener(this);
        digit5Button.setOnClickListener(this);
        digit6Button.setOnClickListener(this);
        digit7Button.setOnClickListener(this);
        digit8Button.setOnClickListener(this);
        digit9Button.setOnClickListener(this);

        deleteButton = (ImageButton) view.findViewById(R.id.btn_delete);
        callButton = (ImageButton) view.findViewById(R.id.btn_call);
        deleteButton.setOnClickListener(this);
        // A long press on delete clears all input through onLongClick; a short press removes one
        // digit in onClick.
        deleteButton.setOnLongClickListener(this);
        callButton.setOnClickListener(this);

        inputBuffer = new StringBuffer();

    }

    /**
     * Calls takeIntruderPhoto and reports and swallows any exception, so the lockout in lockInput
     * still goes ahead.
     */
    private void startAntitheftService() {
        try {
            AntitheftController.takeIntruderPhoto(windowContext);
        } catch (Exception e) {
            MyCrashHandler.getInstance().reportException(e);
            e.printStackTrace();
        }
    }

    /**
     * Places the warning icon 13% of the screen height from the top, centred horizontally, for
     * example 260 px down on a 2000 px tall screen, and wires the unlock button.
     */
    public void initRemoteLock() {
        view.findViewById(R.id.remote_lock_title_logo).setVisibility(View.VISIBLE);
        int screenHeight = ViewUtils.getScreenHeight(windowContext);
        ImageView warnView = (ImageView) view.findViewById(R.id.warn_icon);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) (screenHeight * 0.13), 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        warnView.setLayoutParams(params);

        unlockButton = (Button) view.findViewById(R.id.unlock_btn);

        contactTelNumText = (TextView) view.findViewById(R.id.contact_tel_num);
        contactTelLayout = (RelativeLayout) view.findViewById(R.id.contact_tel_layout);
        contactEmailText = (TextView) view.findViewById(R.id.contact_email_text);
        contactEmailLayout = (LinearLayout) view.findViewById(R.id.contact_email_layout);
        unlockButton.setOnClickListener(this);
    }

    /**
     * Only configures the dialog as type 0 and logs any failure; the dialog stays hidden until
     * switchLockPanel shows it.
     */
    public void showDefaultDialog() {
        try {
            showDialog(0);
        } catch (Exception e) {
            DebugMode.log(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * @param index 0 means the default dialog, 1 means no network dialog, 2 means confirming credentials dialog,
     *              3 means confirm failed dialog.
     */
    private void showDialog(int index) {
        // Every call first resets the shared settings: the title chosen by password mode, the OK
        // text, button visibility and styles, and both click listeners pointing at onClick. Each
        // case then overrides only what it changes.
        if (view != null) {
            if (isPasswordMode()) {
                dialog.setTitleRes(R.string.intl_antitheft_password_lock_tip2);
            } else {
                dialog.setTitleRes(R.string.intl_antitheft_dialog_no_network_confirm_credentials_title);
            }

            dialog.setOkText(R.string.intl_clean_private_scan_detail_ignore_yes);
            dialog.setTitleVisible(true);
            dialog.setButtonsVisible(true, false);
            dialog.setButtonStyles(false, false);
            dialog.setOkClickListener(this);
            dialog.setCancelClickListener(this);

            // A listener set in a case replaces onClick for OK, so OK then skips onClick's
            // dialog_ok_btn branch.
            switch (index) {
                case 1: // no network
                    // Local pattern lock: OK closes the dialog the same way onClick's dialog
                    // buttons do.
                    if (isLocalLock()) {
                        dialog.setTitleRes(R.string.intl_antitheft_dialog_no_network_confirm_credentials_title);
                        dialog.setContentRes(R.string.intl_antitheft_dialog_no_network_confirm_credentials_content_local);
                        dialog.setOkText(R.string.intl_antitheft_dialog_btn_unlock);
                        dialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switchLockView(false);
                            }
                        });
                    } else if (isRemoteMode()) {

                        Resources rs = windowContext.getResources();
                        String text = rs.getString(R.string.intl_antitheft_password_lock_dialog_content_pattern, getMaskedEmail());
                        dialog.setContentSpanned(Html.fromHtml(text));
                    } else {
                        DebugMode.log(TAG, "incorrect dialog content id: " + index);
                    }

                    break;
                // Offered when a network is up: OK starts the account check through
                // startConfirmCredentials.
                case 2: // confirming credentials
                    dialog.setButtonsVisible(true, true);
                    dialog.setButtonStyles(true, false);
                    dialog.setOkBackground(R.drawable.btn_submit_bg);
                    dialog.setTitleRes(R.string.intl_antitheft_dialog_no_network_confirm_credentials_title);
                    dialog.setContentRes(R.string.intl_antitheft_dialog_confirm_credentials_content);
                    dialog.setOkText(R.string.intl_menu_clean_dialog_btn_continue);
                    dialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startConfirmCredentials();
                        }
                    });
                    break;
                // Shown when the account check returns anything but confirmed; if HTML parsing
                // throws, the same string is shown as plain text.
                case 3: // confirm failed
                    dialog.setButtonsVisible(true, true);
                    dialog.setButtonStyles(true, false);
                    dialog.setTitleVisible(false);
                    dialog.setOkBackground(R.drawable.btn_submit_bg);
                    try {
                        dialog.setContentSpanned(Html.fromHtml(getText(R.string
                                .intl_antitheft_dialog_confirm_credentials_failed_content)));
                    } catch (Exception e) {
                        dialog.setContentText(getText(R.string.intl_antitheft_dialog_confirm_credentials_failed_content));
                    }
                    dialog.setOkText(R.string.intl_antiharass_btn_retry);
                    dialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startConfirmCredentials();
                        }
                    });
                    break;
                // Type 0 and any unknown type: masked mode shows the masked account address,
                // otherwise the local test address, which stays null until reset() loads it.
                default:
                    if (maskedEmailMode) {
                        Resources rs = windowContext.getResources();
                        String text = rs.getString(R.string.intl_antitheft_password_lock_dialog_content, getMaskedEmail());
                        dialog.setContentSpanned(Html.fromHtml(text));
                    } else {
                        Resources rs = windowContext.getResources();
                        String text = rs.getString(R.string.intl_antitheft_password_lock_dialog_content_local_test,
                                localTestEmail);
                        dialog.setContentSpanned(Html.fromHtml(text));
                    }
                    break;
            }

        }

    }

    /**
     * Loaded from preferences in reset() and cleared in dismissLock; only the default dialog reads
     * it.
     */
    String localTestEmail;

    private String getMaskedEmail() {
        String originalEmail = GlobalPref.getInstance().getAntiThiefGcmEmail();
        String maskedEmail = originalEmail;
        try {
            if (!TextUtils.isEmpty(originalEmail)) {
                if (originalEmail.length() > 2) {
                    String substr = originalEmail.substring(1, originalEmail.indexOf("@") - 1);
                    if (!TextUtils.isEmpty(substr)) {
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < substr.length(); i++) {
                            buffer.append("*");
                        }
                        maskedEmail = maskedEmail.replace(substr, buffer.toString());
                    }
                } else {
                    maskedEmail = originalEmail.substring(0, 1) + "**";
                }
            }
        } catch (Exception e) {
            maskedEmail = "***@gmail.com";
            DebugMode.log(TAG, e.getMessage());
            e.printStackTrace();
        }

        return maskedEmail;
    }

    /**
     * Runs when the lock state changes: it refreshes the texts, resets input and counters, and
     * then picks the panel. In password mode the stored lock mode decides: 3 shows the remote view
     * with contacts, 2 shows the lock view, and anything else shows nothing and returns false.
     * Among the other modes, 4 and 5 go to the remote view with contacts from data or
     * OrderDataStorage, and the rest go to the lock view. The result is setLockLayout's success
     * flag.
     */
    public boolean onLockStateChanged(AntiTheftInfo data) {
        boolean ret;

        // Errors here are only printed, so the panel choice below still runs on a partly reset
        // window.
        try {
            refreshTexts();
            reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lockMode == 0) {// password lock

            if (maskedEmailMode) {

                if (GlobalPref.getInstance().getLockMode() == 3) {
                    reportActionWithFlag(true, 5, false);
                    ret = setLockLayout(false, false, false, true);
                    setContactInfo(data);
                } else if (GlobalPref.getInstance().getLockMode() == 2) {
                    reportActionWithFlag(true, 6, false);
                    ret = setLockLayout(true, true, false, true);
                } else {
                    ret = false;
                }

            } else {
                if (GlobalPref.getInstance().getLockMode() == 3) {
                    reportActionWithFlag(false, 13, false);
                    ret = setLockLayout(false, false, false, true);
                } else if (GlobalPref.getInstance().getLockMode() == 2) {
                    reportActionWithFlag(false, 14, false);
                    ret = setLockLayout(true, true, false, true);
                } else {
                    ret = false;
                }
                // Local password lock takes no contacts from data; it redraws the rows from the
                // fields already set and hides the empty ones.
                refreshContactInfo();
            }

        } else {
            if (lockMode == 4) {
                ret = setLockLayout(false, false, false, true);
                setContactInfo(data);
                reportAction(5, false);
            } else if (lockMode == 5) {
                ret = setLockLayout(false, false, false, true);
                setContactInfo(OrderDataStorage.load());
                reportAction(13, false);
            } else {
                ret = setLockLayout(true, true, false, true);
            }

            // The report codes come from a second check: modes 4 and 5 reported above, and 1, 2
            // and 3 report here. Mode 0 never reaches this branch.
            if (lockMode == 3) {
                reportAction(6, false);
            } else if (lockMode == 1) {
                reportAction(14, false);
            } else if (lockMode == 2) {
                reportAction(16, false);
            }
        }

        return ret;
    }

    /**
     * Sets the number without redrawing; it appears once refreshContactInfo runs.
     */
    public void setContactTelNum(String telNum) {
        contactTelNum = telNum;
    }

    /**
     * Returns the window to a fresh attempt: normal title, a budget of three tries, a one-second
     * delay, no lockouts counted and no pending unlock. It also empties the input and drops any
     * queued messages 1 and 2, which ends a running lockout, before re-enabling the keypad.
     */
    public void reset() {
        updateLockTitle(1);

        maxAttempts = 3;
        lockDelayMillis = 1 * 1000;
        lockAttempts = 0;
        lockState = 0;
        unlockPending = false;

        clearInput();
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
        unlockInput();

        localTestEmail = GlobalPref.getInstance().getLocalTestEmail();
    }

    /**
     * Starts a lockout: reports it, takes an intruder photo, disables and greys the keypad, then
     * picks the lockout length from the number of earlier lockouts. If a view call throws, the
     * window is dismissed, an error broadcast goes out, and no lockout is scheduled.
     */
    final void lockInput() {
        if (isPasswordMode()) {
            reportActionWithFlag(!maskedEmailMode, 12, false);
        } else {
            reportAction(12, false);

        }
        try {
            startAntitheftService();

            digit0Button.setEnabled(false);
            digit1Button.setEnabled(false);
            digit2Button.setEnabled(false);
            digit3Button.setEnabled(false);
            digit4Button.setEnabled(false);
            digit5Button.setEnabled(false);
            digit6Button.setEnabled(false);
            digit7Button.setEnabled(false);
            digit8Button.setEnabled(false);
            digit9Button.setEnabled(false);
            deleteButton.setEnabled(false);

            digit0Button.setTextColor(windowContext.getResources().getColor(R.color.intl_antiharass_edit_text_gray));
            digit1Button.setTextColor(windowContext.getResources().getColor(R.color.intl_antiharass_edit_text_gray));
            digit2Button.setTextColor(windowContext.getResources().getColor(R.color.intl_antiharass_edit_text_gray));
            digit3Button.setTextColor(windowContext.getResources().getColor(R.color.intl_antiharass_edit_text_gray));
            digit4Button.setTextColor(windowContext.getResources().getColor(R.color.intl_antiharass_edit_text_gray));
            digit5Button.setTextColor(windowContext.getResources().getColor(R.color.intl_antiharass_edit_text_gray));
            digit6Button.setTextColor(windowContext.getResources().getColor(R.color.intl_antiharass_edit_text_gray));
            digit7Button.setTextColor(windowContext.getResources().getColor(R.color.intl_antiharass_edit_text_gray));
            digit8Button.setTextColor(windowContext.getResources().getColor(R.color.intl_antiharass_edit_text_gray));
            digit9Button.setTextColor(windowContext.getResources().getColor(R.color.intl_antiharass_edit_text_gray));
            deleteButton.setImageDrawable(windowContext.getResources().getDrawable(R.drawable
                    .intl_antitheft_delete_icon_disabled));
            editText.setEnabled(false);
        } catch (Exception e) {
            MyCrashHandler.getInstance().reportNonFatal(e);
            dismiss();
            sendErrorBroadcast();
            e.printStackTrace();
            return;
        }

        // The delay grows with each lockout since reset(): 1, 2, 3, 5, 10, 15, 20 and 25 minutes
        // for lockouts one to eight, then 35 minutes from the ninth on. For example, the third
        // lockout sees lockAttempts 2 and waits 180,000 ms.
        if (lockAttempts == 0) {
            lockDelayMillis = 60 * 1000;
        } else if (lockAttempts == 1) {
            lockDelayMillis = 2 * 60 * 1000;
        } else if (lockAttempts == 2) {
            lockDelayMillis = 3 * 60 * 1000;
        } else if (lockAttempts == 3) {
            lockDelayMillis = 5 * 60 * 1000;
        } else if (lockAttempts == 4) {
            lockDelayMillis = 10 * 60 * 1000;
        } else if (lockAttempts == 5) {
            lockDelayMillis = 15 * 60 * 1000;
        } else if (lockAttempts == 6) {
            lockDelayMillis = 20 * 60 * 1000;
        } else if (lockAttempts == 7) {
            lockDelayMillis = 25 * 60 * 1000;
        } else if (lockAttempts >= 8) {
            lockDelayMillis = 35 * 60 * 1000;
        }
        // Counted after choosing, so the first lockout uses the lockAttempts 0 entry.
        lockAttempts++;

        // Message 1 shows the countdown layout and queues message 2 after lockDelayMillis; message
        // 2 brings the input back.
        handler.sendEmptyMessage(1);

        bottomText.setVisibility(View.INVISIBLE);
        // The link stays hidden for the first 5 seconds; the runnable shows it again even if the
        // lockout is still running.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomText.setVisibility(View.VISIBLE);
            }
        }, 5000);

        // Shows the lock view in its countdown state, and setLockLayout also sets lockState to 0;
        // dismissDialog is false, so the dialog keeps its current visibility.
        lockState = 0;
        setLockLayout(true, false, false, false);
        // A local password lock also opens dialog type 0 over the lock view.
        if (lockMode == 0 && !maskedEmailMode) {
            switchLockView(true);
        }

    }

    /**
     * Appends the digit's decimal text; does nothing until initPasswordViews has created the
     * buffer.
     */
    private void appendToInputText(int digit) {
        if (inputBuffer != null) {
            inputBuffer.append(digit);
        }
    }

    /**
     * Re-enables and recolours the keypad; on any failure the window is dismissed and an error
     * broadcast is sent, as in lockInput.
     */
    final void unlockInput() {
        try {
            digit0Button.setEnabled(true);
            digit1Button.setEnabled(true);
            digit2Button.setEnabled(true);
            digit3Button.setEnabled(true);
            digit4Button.setEnabled(true);
            digit5Button.setEnabled(true);
            digit6Button.setEnabled(true);
            digit7Button.setEnabled(true);
            digit8Button.setEnabled(true);
            digit9Button.setEnabled(true);
            deleteButton.setEnabled(true);

            digit0Button.setTextColor(windowContext.getResources().getColor(R.color.intl_black_585858));
            digit1Button.setTextColor(windowContext.getResources().getColor(R.color.intl_black_585858));
            digit2Button.setTextColor(windowContext.getResources().getColor(R.color.intl_black_585858));
            digit3Button.setTextColor(windowContext.getResources().getColor(R.color.intl_black_585858));
            digit4Button.setTextColor(windowContext.getResources().getColor(R.color.intl_black_585858));
            digit5Button.setTextColor(windowContext.getResources().getColor(R.color.intl_black_585858));
            digit6Button.setTextColor(windowContext.getResources().getColor(R.color.intl_black_585858));
            digit7Button.setTextColor(windowContext.getResources().getColor(R.color.intl_black_585858));
            digit8Button.setTextColor(windowContext.getResources().getColor(R.color.intl_black_585858));
            digit9Button.setTextColor(windowContext.getResources().getColor(R.color.intl_black_585858));
            deleteButton.setImageDrawable(windowContext.getResources().getDrawable(R.drawable
                    .intl_antitheft_delete_icon_normal));
            editText.setEnabled(true);
        } catch (Exception e) {
            MyCrashHandler.getInstance().reportNonFatal(e);
            dismiss();
            sendErrorBroadcast();
            e.printStackTrace();
        }

    }


    /**
     * @param title 1: normal title, 2: wrong input title; other values change nothing
     */
    final void updateLockTitle(int title) {
        try {
            switch (title) {

                // Normal look: theme colour, logo with a 30 dp left and 10 dp top margin, default
                // texts and a hidden tip. In password mode the tip text is set, but it stays
                // hidden until case 2.
                case 1:
                    titleLayout.setBackgroundColor(windowContext.getResources().getColor(ThemeUtils.getThemeColorRes()));
                    titleTextLayout.setGravity(Gravity.CENTER_VERTICAL);
                    titleTextLayout.setPadding(ViewUtils.dpToPx(windowContext, 5), 0, ViewUtils.dpToPx(windowContext, 5), 0);
                    LinearLayout.LayoutParams logoLayout = (LinearLayout.LayoutParams) logoView.getLayoutParams();
                    logoLayout.setMargins(ViewUtils.dpToPx(windowContext, 30), ViewUtils.dpToPx(windowContext, 10), 0,
                            0);
                    logoView.setLayoutParams(logoLayout);
                    logoView.setVisibility(View.VISIBLE);
                    logoView.setImageResource(R.drawable.intl_about_logo_new);
                    passwordTitle.setText(R.string.intl_antitheft_password_lock_title);
                    editLayoutText.setText(R.string.intl_antitheft_lockpattern_check_title);
                    forgetPasswordText.setText(R.string.intl_antitheft_lockpattern_forget_the_pattern);

                    passwordTitle.setTextSize(19);
                    passwordTitle.getPaint().setFakeBoldText(false);
                    passwordTitleTip.setVisibility(View.GONE);

                    if (lockMode == 0) {
                        passwordTitleTip.setText(windowContext.getString(R.string.intl_antitheft_password_lock_title_tip));
                    }
                    break;

                // Wrong-input look: a risk colour, with a separate shade on devices DeviceUtils
                // matches, and a warning icon in place of the logo.
                case 2:
                    if (DeviceUtils.isSamsung()) {
                        titleLayout.setBackgroundColor(windowContext.getResources().getColor(R.color
                                .intl_backgroud_color_samsung_risk));
                    } else {
                        titleLayout.setBackgroundColor(windowContext.getResources().getColor(R.color
                                .intl_backgroud_color_risk));
                    }
                    titleTextLayout.setGravity(Gravity.CENTER_VERTICAL);
                    titleTextLayout.setPadding(0, 0, 0, 0);
                    logoView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams logoLayout2 = (LinearLayout.LayoutParams) logoView.getLayoutParams();
                    logoLayout2.setMargins(ViewUtils.dpToPx(windowContext, 30), 0, 0, 0);
                    logoView.setLayoutParams(logoLayout2);
                    logoView.setImageResource(R.drawable.intl_antitheft_remote_warn_icon);

                    if (lockMode != 0) {
                        passwordTitle.setText(windowContext.getString(R.string.intl_antitheft_password_lock_pattern_error));
                    } else {
                        passwordTitle.setText(R.string.intl_antitheft_password_lock_input_first);
                    }

                    passwordTitle.setTextSize(19);
                    passwordTitle.getPaint().setFakeBoldText(false);
                    passwordTitleTip.setVisibility(View.VISIBLE);
                    // The tip formats maxAttempts into the string, for example 3 after reset().
                    passwordTitleTip.setText(windowContext.getString(R.string.intl_antitheft_password_lock_input_first_tip,
                            maxAttempts));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any view failure dismisses the window and sends the error broadcast rather than
            // leaving a half-styled title.
            MyCrashHandler.getInstance().reportNonFatal(e);
            dismiss();
            sendErrorBroadcast();
            e.printStackTrace();
        }

    }

    /**
     * Ends the lock: stores lock mode 1 and flag 0, clears saved order data and in-memory
     * contacts, drops pending lockout messages, reports how the unlock happened, dismisses the
     * window and shows a toast. In this class it is called for a matching pattern and for a
     * confirmed account check.
     */
    public void dismissLock() {
        GlobalPref.getInstance().setLockMode(1);
        GlobalPref.getInstance().setAntitheftLockFlag(0);
        OrderDataStorage.clear();

        contactTelNum = null;
        contactEmail = null;
        localTestEmail = null;
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
        }

        // Pattern modes: the remote modes 2, 3 and 4 also send a request with code 3002 and a null
        // argument.
        if (!isPasswordMode()) {
            patternView.clearPattern();
            // 上报短信解密保护模式的三种方式
            if (lockMode == 3 || lockMode == 4 || lockMode == 2) {
                ReportRequest antiTheftReporter = new ReportRequest("3002");
                antiTheftReporter.send(null);
            }

            // In this class only the account check sets unlockPending, so code 8 marks that path
            // and 7 the pattern.
            if (unlockPending) {
                reportAction(8, true);
            } else {
                reportAction(7, true);
            }
        } else {
            // Local password mode always reports code 8.
            if (!maskedEmailMode) {
                reportActionWithFlag(false, 8, true);
            } else {
                // Masked mode: an account-check unlock reports 8, clears unlockPending and sends
                // request 3002, while any other unlock reports 7. Either way the stored unlock
                // password is set to empty.
                if (unlockPending) {
                    reportActionWithFlag(true, 8, true);
                    unlockPending = false;
                    // 上报远程短信解密保护模式的密码解锁方式
                    ReportRequest antiTheftReporter = new ReportRequest("3002");
                    antiTheftReporter.send(null);
                } else {
                    reportActionWithFlag(true, 7, true);
                }
                GlobalPref.getInstance().setUnlockPassword("");
            }
        }
        dismiss();
        if (windowContext != null) {
            AppUtils.showToast(windowContext, getText(R.string.intl_antitheft_lock_view_unlock_toast), true);
        }
    }

    /**
     * Offers the account-check dialog (type 2) only with a network and API level 14 or higher;
     * otherwise it shows the no-network dialog (type 1).
     */
    private void handleForgotPassword() {
        if (NetworkUtil.isNetworkAvailable(windowContext)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                switchLockPanel(true, 1);
                return;
            } else {

                switchLockPanel(true, 2);
            }
        } else {

            switchLockPanel(true, 1);
        }
    }

    /**
     * Starts the account-check activity in a new task. If it starts, a countdown begins that sends
     * the user home after 30 seconds; if not, the no-network dialog is shown.
     */
    final void startConfirmCredentials() {
        Intent confirmCredentialsIntent = new Intent(windowContext,
                ConfirmCredentialsActivityForLock.class);
        confirmCredentialsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        confirmCredentialsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (NetworkUtils.startActivity(windowContext, confirmCredentialsIntent)) {
            startCountdown();
        } else {
            switchLockPanel(true, 1);
        }

    }

    /**
     * Replaces any running poll with one that, after 200 ms and then every 50 ms, posts message 3
     * with the whole seconds since start. The value is cut to int and widened back to long, so
     * msg.obj is a Long, which case 3 requires.
     */
    private void startCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        final long startTime = System.currentTimeMillis();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long elapsedTime = (int) ((System.currentTimeMillis() - startTime) / 1000);

                Message msg = new Message();
                msg.what = 3;
                msg.obj = elapsedTime;


                handler.sendMessage(msg);
            }
        }, 200, 50);

    }

    SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());

    /**
     * Polls every 10 ms after a 200 ms wait. As soon as the package isGoogleServiceForeground
     * looks for is not on top, it clears input through message 4 and cancels only its own task,
     * leaving timer set.
     */
    final void startPolling() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isGoogleServiceForeground(windowContext)) {
                    handler.sendEmptyMessage(4);
                    cancel();
                }
            }
        }, 200, 10);

    }

    /**
     * Opens the system emergency dialer, waits 300 ms, and removes the overlay. It then watches
     * the home key through the close-dialogs receiver and runs a 10 ms poll that goes home and
     * clears input whenever the dialer is on top. Any failure dismisses the window and sends the
     * error broadcast.
     */
    private void launchEmergencyDialer() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(ComponentName
                    .unflattenFromString("com.android.phone/.EmergencyDialer"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            NetworkUtils.startActivity(windowContext, intent);
            // The sleep runs on the calling thread, which is the UI thread when reached from
            // onClick.
            SystemClock.sleep(300);
            dismiss();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Registered here and unregistered by dismiss(); closeDialogsReceiverRegistered keeps
            // that pairing.
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            windowContext.registerReceiver(closeSystemDialogsReceiver, filter);
            closeDialogsReceiverRegistered = true;

            timer = new Timer();
            // Message 3 sent by this task carries no Long, so the handler's case 3 passes over it.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isPhoneDialerForeground(windowContext)) {
                        goHome();
                        handler.sendEmptyMessage(4);
                    } else if (!isGoogleServiceForeground(windowContext)) {
                        handler.sendEmptyMessage(3);
                    }
                }
            }, 0, 10);
        } catch (Exception e) {
            MyCrashHandler.getInstance().reportNonFatal(e);
            dismiss();
            sendErrorBroadcast();
            e.printStackTrace();
        }

    }

    /**
     * Brings the home screen to the front with a new-task HOME intent.
     */
    final void goHome() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMain.addCategory(Intent.CATEGORY_HOME);
        NetworkUtils.startActivity(windowContext, startMain);
    }

    /**
     * Fires on the system close-dialogs broadcast. Only a home-key press while the dialer is on
     * top acts: it clears input and restarts the shared timer with a 10 ms check that sends
     * message 3 when the services package is not on top.
     */
    final BroadcastReceiver closeSystemDialogsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing reason extra fails the null check, and nothing happens.
            String reason = intent.getStringExtra("reason");

            if (reason != null && reason.equals("homekey") && isPhoneDialerForeground(context)) {
                handler.sendEmptyMessage(4);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!isGoogleServiceForeground(windowContext)) {
                            handler.sendEmptyMessage(3);
                        }
                    }
                }, 0, 10);
            }
        }
    };


    /**
     * Hears ConfirmCredentialsActivityForLock's result while the window shows. A confirmed account
     * unlocks as the right password does; any other result shows the confirm-failed panel.
     */
    final BroadcastReceiver confirmCredentialsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops the 30-second countdown first, so a later tick cannot send the user home after
            // a result has arrived.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // A missing extra reads as 0.
            int resultCode = intent.getIntExtra(ConfirmCredentialsActivityForLock.EXTRA_RESULT_CODE, 0);
            if (resultCode == ConfirmCredentialsTask.RESULT_CONFIRMED) {
                unlockPending = true;
                dismissLock();
            } else {
                switchLockPanel(true, 3);
            }
        }
    };

    /**
     * Checks only the top task's package. An empty list, a null top activity, or any exception or
     * error makes the result false.
     */
    public boolean isPhoneDialerForeground(Context ctx) {
        boolean isForeground = false;

        try {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

            ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
            String cn = taskInfo.topActivity.getPackageName();
            if ("com.android.phone".equals(cn)) {
                isForeground = true;
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }

        return isForeground;
    }

    /**
     * Same top-task check, matching a package prefix chosen by API level: one prefix from Lollipop
     * on, another before. Any failure gives false, which the polls treat as the service not being
     * on top.
     */
    public boolean isGoogleServiceForeground(Context context) {
        boolean isGMS = false;

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

            ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);

            String cn = taskInfo.topActivity.getPackageName();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (cn.startsWith("com.google.android.gms")) {
                    isGMS = true;
                }
            } else {
                if (cn.startsWith("com.google.android.gsf")) {
                    isGMS = true;
                }
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }

        return isGMS;
    }

    /**
     * Handles every clickable view in the window, including the dialog's default OK and cancel
     * buttons. Keypad clicks edit inputBuffer and leave handled false, so the field is refilled
     * from the buffer; navigation clicks set handled, and the field is left alone.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Set when the click must not refresh the input field
        boolean handled = false;

        switch (viewId) {
            case R.id.btn_1:
                appendToInputText(1);
                break;
            case R.id.btn_2:
                appendToInputText(2);
                break;
            case R.id.btn_3:
                appendToInputText(3);
                break;
            case R.id.btn_4:
                appendToInputText(4);
                break;
            case R.id.btn_5:
                appendToInputText(5);
                break;
            case R.id.btn_6:
                appendToInputText(6);
                break;
            case R.id.btn_7:
                appendToInputText(7);
                break;
            case R.id.btn_8:
                appendToInputText(8);
                break;
            case R.id.btn_9:
                appendToInputText(9);
                break;

            // Reports after launching, passing maskedEmailMode as the flag.
            case R.id.btn_call:
                launchEmergencyDialer();
                reportActionWithFlag(maskedEmailMode, 3, false);
                handled = true;
                break;
            case R.id.btn_0:
                appendToInputText(0);
                break;
            // Removes the last digit; an empty buffer is left as it is, but the field is still
            // refreshed.
            case R.id.btn_delete:
                if (inputBuffer != null) {
                    int length = inputBuffer.length();
                    if (length != 0) {
                        inputBuffer.deleteCharAt(length - 1);
                    }
                }
                break;

            // Both dialog buttons only close the dialog back to the underlying panel.
            case R.id.dialog_ok_btn:
                switchLockView(false);
                handled = true;
                break;
            case R.id.dialog_cancel_btn:
                switchLockView(false);
                handled = true;
                break;

            // Sets lockState 3 so the back key closes the dialog. Password mode opens the dialog
            // over the lock view; pattern modes go through handleForgotPassword.
            case R.id.lock_bottom_text:
                lockState = 3;
                if (isPasswordMode()) {
                    switchLockView(true);
                    reportActionWithFlag(maskedEmailMode, 9, false);
                } else {
                    handleForgotPassword();
                    reportAction(9, false);
                }
                handled = true;
                break;

            // setLockLayout then overwrites this lockState from lockMode and the stored lock mode:
            // for example, lockMode 0 with stored mode 3 gives 2, and lockMode 1 gives 1.
            case R.id.unlock_btn:
                lockState = 2;
                setLockLayout(false, false, true, true);
                if (isPasswordMode()) {
                    reportActionWithFlag(maskedEmailMode, 11, false);
                } else {
                    reportAction(11, false);
                }
                handled = true;
                break;

            case R.id.lockpattern_forget_password:
                handleForgotPassword();
                break;
            case R.id.unlock_without_contatct_btn:
                lockState = 1;
                setLockLayout(false, false, true, true);
                if (isPasswordMode()) {
                    reportActionWithFlag(maskedEmailMode, 15, false);
                } else {
                    reportAction(15, false);
                }
                handled = true;
                break;

            default:
                break;
        }

        // Refreshing the field fires PasswordTextWatcher with the whole buffer; if no buffer
        // exists, null is passed, which leaves the field empty.
        if (!handled && editText != null) {
            // show input text on screen
            String inputText = null;
            if (inputBuffer != null) {
                inputText = inputBuffer.toString();
            }

            try {
                editText.setText(inputText);
                // set cursor to the end of edit text.
                editText.setSelection(editText.getText().toString().length());
            } catch (Exception e) {
                e.printStackTrace();
                MyCrashHandler.getInstance().reportNonFatal(e);
            }

        }
    }

    /**
     * Shorthand for switchLockPanel with dialog type 0.
     */
    private void switchLockView(boolean toPasswordMode) {
        switchLockPanel(toPasswordMode, 0);
    }

    /**
     * With true, it configures dialog type dialogType and shows it, keeps the lock view visible
     * unless the password panel already is, and hides the remote view. With false, it only hides
     * the dialog if the password panel is up; otherwise it brings back the lock view, in its
     * countdown state when the countdown layout is visible or its normal state if not.
     */
    private void switchLockPanel(boolean toPasswordMode, int dialogType) {
        if (toPasswordMode) {// show the dialog over the lock view
            if (passwordLockView.getVisibility() == View.VISIBLE) {
                lockLockView.setVisibility(View.GONE);
            } else {
                lockLockView.setVisibility(View.VISIBLE);
            }
            remoteLockView.setVisibility(View.GONE);

            // A configuration error is logged, and the dialog is still shown with whatever
            // settings it already had.
            try {
                showDialog(dialogType);
            } catch (Exception e) {
                DebugMode.log(TAG, e.getMessage());
                e.printStackTrace();
            }
            dialog.show();
        } else {
            if (passwordLockView.getVisibility() == View.VISIBLE) {
                dialog.hide();
            } else {
                if (countTimeLayout.getVisibility() == View.VISIBLE) {
                    setLockLayout(true, false, false, true);
                } else {
                    setLockLayout(true, true, false, true);
                }

            }
        }
    }

    /**
     * Returns false, so the long press is not consumed and the click still follows on release; the
     * click finds the buffer already empty and refreshes the field.
     */
    @Override
    public boolean onLongClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_delete:
                if (inputBuffer != null && editText != null) {
                    clearInput();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Clear input buffer and text field.
     */
    final void clearInput() {
        // Also restores the normal text colour of the field.
        if (editText != null) {
            editText.setText("");
            editText.setTextColor(windowContext.getResources().getColor(R.color.intl_black_585858));
        }
        if (inputBuffer != null) {
            inputBuffer.delete(0, inputBuffer.length());
        }
    }


    /**
     * Switches among the three panels and keeps lockState in step; toLockView wins over
     * isPasswordMode, and with neither set the remote view shows. showTime true gives the normal
     * lock view and lockState 1; false gives the countdown look and lockState 0. Returns true
     * unless a view call throws, in which case the window is dismissed and an error broadcast
     * sent.
     */
    final boolean setLockLayout(boolean toLockView, boolean showTime, boolean isPasswordMode, boolean dismissDialog) {
        boolean ret = false;
        try {
            if (toLockView) {
                lockLockView.setVisibility(View.VISIBLE);
                if (showTime) {
                    lockLockLayout.setVisibility(View.VISIBLE);
                    lockLockBgLayout.setBackgroundResource(R.drawable.intl_antiharass_remote_lock_bg);
                    countTimeLayout.setVisibility(View.GONE);
                    lockState = 1;
                } else {
                    lockLockLayout.setVisibility(View.GONE);
                    lockLockBgLayout.setBackgroundResource(R.drawable.intl_antiharass_remote_lock_bg2);
                    countTimeLayout.setVisibility(View.VISIBLE);
                    lockState = 0;
                }

                // This calls the method isPasswordMode(), not the parameter of the same name.
                if (!isPasswordMode()) {
                    bottomText.setText(windowContext.getResources().getString(R.string
                            .intl_antitheft_lockpattern_forget_the_pattern));
                } else {
                    bottomText.setText(windowContext.getResources().getString(R.string
                            .intl_antitheft_password_lock_tip2));
                }

                passwordLockView.setVisibility(View.GONE);
                remoteLockView.setVisibility(View.GONE);
            } else if (isPasswordMode) {
                remoteLockView.setVisibility(View.GONE);
                if (lockMode == 0) {// password lock

                    editText.setVisibility(View.VISIBLE);
                    editLayoutText.setVisibility(View.GONE);
                    keyboardLayout.setVisibility(View.VISIBLE);
                    patternLayout.setVisibility(View.GONE);
                    forgetPasswordText.setVisibility(View.GONE);
                    passwordRootLayout.setBackgroundColor(windowContext.getResources().getColor(R.color
                            .intl_list_backgroud_color_pressed));

                } else { //pattern
                    passwordRootLayout.setBackgroundColor(windowContext.getResources().getColor(R.color.white));
                    editText.setVisibility(View.GONE);
                    editLayoutText.setVisibility(View.VISIBLE);
                    keyboardLayout.setVisibility(View.GONE);
                    patternLayout.setVisibility(View.VISIBLE);
                    forgetPasswordText.setVisibility(View.VISIBLE);
                }

                passwordLockView.setVisibility(View.VISIBLE);
                lockLockView.setVisibility(View.GONE);

                // Sets the back-key target for the input panel: 2 returns to the remote view, 1 to
                // the lock view, matching the panel onLockStateChanged chose for that mode.
                if (lockMode == 0) {
                    if (GlobalPref.getInstance().getLockMode() == 3) {
                        lockState = 2;
                    } else {
                        lockState = 1;
                    }
                } else if (lockMode == 4 || lockMode == 5) {
                    lockState = 2;
                } else if (lockMode == 3
                        || lockMode == 1
                        || lockMode == 2) {
                    lockState = 1;
                }
            } else {
                passwordLockView.setVisibility(View.GONE);
                remoteLockView.setVisibility(View.VISIBLE);
                lockLockView.setVisibility(View.GONE);
            }

            if (dismissDialog) {
                dialog.hide();
            }
            ret = true;
        } catch (Exception e) {
            MyCrashHandler.getInstance().reportNonFatal(e);
            dismiss();
            sendErrorBroadcast();
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Takes the phone number from getCode() and the address from getName(); a null info leaves the
     * current contacts in place.
     */
    public void setContactInfo(AntiTheftInfo info) {
        if (info != null) {
            contactTelNum = info.getCode();
            contactEmail = info.getName();
            refreshContactInfo();
        }
    }

    /**
     * Hides a row whose value is empty or whose text view was not found; otherwise it fills the
     * row and shows it.
     */
    private void refreshContactInfo() {
        if (contactTelLayout != null) {
            if (contactTelNumText == null || TextUtils.isEmpty(contactTelNum)) {
                contactTelLayout.setVisibility(View.GONE);

            } else {
                contactTelLayout.setVisibility(View.VISIBLE);
                contactTelNumText.setText(contactTelNum);
            }
        }
        if (contactEmailLayout != null) {
            if (contactEmailText == null || TextUtils.isEmpty(contactEmail)) {
                contactEmailLayout.setVisibility(View.GONE);
            } else {
                contactEmailLayout.setVisibility(View.VISIBLE);
                contactEmailText.setText(contactEmail);
            }
        }
    }

    /**
     * Reports with no flag; in password mode reportEvent then treats the source as local.
     */
    private void reportAction(int click, boolean state) {
        reportEvent(null, click, state);
    }

    private void reportActionWithFlag(boolean maskedEmail, int click, boolean state) {
        reportEvent(maskedEmail, click, state);
    }

    /**
     * Builds one LockReport with the click code, a status, the time in whole seconds since the
     * epoch, a source and the lock type. Status is 1 when state is true, which dismissLock passes,
     * and 0 otherwise. Pattern modes take the source from lockMode: 3 and 4 remote, 1 and 5 local,
     * 2 SMS. Password mode uses the flag, where null counts as local.
     */
    private void reportEvent(Boolean maskedEmail, int click, boolean state) {
        LockReport event = new LockReport();
        event.click = click;
        if (state) {
            event.status = 1;
        } else {
            event.status = 0;
        }
        event.time1 = (int) (System.currentTimeMillis() / 1000);

        if (!isPasswordMode()) {
            if (lockMode == 4 || lockMode == 3) {
                event.source = RemoteSource.Remote.code;
            } else if (lockMode == 5
                    || lockMode == 1) {
                event.source = RemoteSource.Local.code;
            } else if (lockMode == 2) {
                event.source = RemoteSource.SMS.code;
            }
        } else {
            boolean isRemote = maskedEmail == null ? false : maskedEmail;
            if (isRemote) {
                event.source = RemoteSource.Remote.code;
            } else {
                event.source = RemoteSource.Local.code;
            }
        }


        // Any lockMode from 1 to 5 reports the pattern type; 0 and other values report the code
        // type.
        event.lockType = (isLocalLock() || isRemoteMode()) ? UnlockType.Pattern.code : UnlockType.Code.code;
        ReportFactory.create().report(event);
    }

    /**
     * @param maskedEmailMode the maskedEmailMode to set
     */
    public void setMaskedEmailMode(boolean maskedEmailMode) {
        this.maskedEmailMode = maskedEmailMode;
    }

    /**
     * @param lockMode the lockMode to set
     */
    public void setLockMode(int lockMode) {
        this.lockMode = lockMode;
    }

    /**
     * The back key steps back one panel according to lockState, and 0 does nothing. The action is
     * not checked, so this runs on key down and again on key up. handled stays true for every key
     * code, so the root view consumes every key event it receives.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (lockState == 1) {
                    lockState = 0;
                    // setLockLayout with showTime sets lockState back to 1, so the lock view stays
                    // the back target.
                    setLockLayout(true, true, false, true);
                } else if (lockState == 2) {
                    lockState = 0;
                    setLockLayout(false, false, false, true);
                } else if (lockState == 3) {
                    switchLockView(false);
                }
                break;

            default:
                break;
        }

        return handled;
    }

    /**
     * Reloads the window's strings from resources and resets the dialog's OK text; the casts
     * expect those ids to be TextViews in the layout.
     */
    public void refreshTexts() {
        if (view != null) {
            ((TextView) view.findViewById(R.id.lock_text_tip1)).setText(getText(R.string
                    .intl_antitheft_password_lock_tip3));
            if (unlockWithoutContactButton != null) {
                unlockWithoutContactButton.setText(getText(R.string.intl_antitheft_remote_lock_unlock));
            }
            ((TextView) view.findViewById(R.id.lock_bottom_text)).setText(getText(R.string
                    .intl_antitheft_password_lock_tip2));
            if (countTimeTip2 != null) {
                countTimeTip2.setText(getText(R.string.intl_antitheft_password_lock_tip1));
            }
            ((TextView) view.findViewById(R.id.text1)).setText(getText(R.string
                    .intl_antitheft_remote_lock_tip1));
            ((TextView) view.findViewById(R.id.text2)).setText(getText(R.string
                    .intl_antitheft_remote_lock_tip2));
            ((TextView) view.findViewById(R.id.text3)).setText(getText(R.string
                    .intl_antitheft_remote_lock_tip3));
            if (unlockButton != null) {
                unlockButton.setText(getText(R.string.intl_antitheft_remote_lock_unlock));
            }
            dialog.setOkText(R.string.intl_clean_private_scan_detail_ignore_yes);

        }
    }

    /**
     * Returns null instead of throwing when the string cannot be loaded; callers pass that null on
     * to setText or the dialog.
     */
    final String getText(int resId) {
        String text = null;
        try {
            text = windowContext.getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Runs on the main looper, so Timer threads and receivers post their UI work here. Message 1
     * starts a lockout display, 2 ends it, 3 is a countdown tick carrying elapsed seconds, and 4
     * clears the typed digits and the pattern.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    lockLockBgLayout.setVisibility(View.VISIBLE);
                    lockLockBgLayout.setBackgroundResource(R.drawable.intl_antiharass_remote_lock_bg2);
                    lockLockLayout.setVisibility(View.GONE);
                    countTimeLayout.setVisibility(View.VISIBLE);

                    // The end of the lockout is timed from here, so reset() and dismissLock remove
                    // message 2 to cancel a running lockout.
                    handler.sendEmptyMessageDelayed(2, lockDelayMillis);
                    break;

                case 2:
                    // After a lockout the input panel returns with the wrong-input title and an
                    // enabled, empty keypad.
                    setLockLayout(false, false, true, true);
                    updateLockTitle(2);
                    unlockInput();
                    clearInput();

                    break;

                case 3:
                    if (msg.obj instanceof Long) {
                        long elapsedTime = (Long) msg.obj;
                        // This runs on the main looper. Each pass that finds neither condition
                        // sleeps 10 ms on the UI thread, for up to 30 passes, or about 300 ms.
                        // Once 30 seconds have passed since the countdown began, the first pass
                        // sends the user home.
                        for (int i = 0; i < 30 * 1; i++) {
                            if (elapsedTime >= 30 * 1) {
                                goHome();
                                break;
                            }

                            if (isPhoneDialerForeground(windowContext)) {
                                handler.sendEmptyMessage(4);
                                break;
                            }

                            SystemClock.sleep(10);
                        }


                        // Only a tick at or past 30 seconds stops the timer; a tick that finds the
                        // dialer clears the input and lets the polling go on.
                        if (elapsedTime >= 30 * 1 && timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }

                    break;

                case 4:
                    clearInput();
                    patternView.clearPattern();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Sends a broadcast with action lock_screen_error; every error path in this class that sends
     * it does so right after dismiss().
     */
    private void sendErrorBroadcast() {
        if (windowContext != null) {
            Intent broadcastIntent = new Intent("lock_screen_error");
            windowContext.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Clears any pattern left over from the last time the window was shown. While shown, the
     * window listens for the result of the account check (unregistered in dismiss()).
     */
    @Override
    public void show() {
        // Registers before super.show(), when isLocked() reports false; RECEIVER_NOT_EXPORTED
        // keeps other apps from delivering the result.
        if (!isLocked() && view != null) {
            IntentFilter filter = new IntentFilter(ConfirmCredentialsActivityForLock.ACTION_CONFIRM_CREDENTIALS_RESULT);
            windowContext.registerReceiver(confirmCredentialsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        super.show();

        if (patternView != null) {
            patternView.clearPattern();
        }
        // On screens of 76,800 pixels or fewer, the pattern is scaled to 75% and the edit field
        // shrunk to 36 px high with 5 px margins; these layout values are raw pixels, not dp.
        if (isSmallScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setViewScale(patternView, 0.75f);

            RelativeLayout.LayoutParams editLayoutParams = (RelativeLayout.LayoutParams) editLayout.getLayoutParams();
            editLayoutParams.setMargins(0, 5, 0, 5);
            int height = 36;
            editLayoutParams.height = height;
            editLayout.setLayoutParams(editLayoutParams);

            RelativeLayout.LayoutParams typeFacedEditParams = (RelativeLayout.LayoutParams) typefacedEdit.getLayoutParams();
            typeFacedEditParams.height = height;
            typefacedEdit.setLayoutParams(typeFacedEditParams);

        }
    }

    @Override
    public void dismiss() {
        // Unregisters only when isLocked() is true, the reverse of show()'s registration check.
        if (isLocked()) {
            windowContext.unregisterReceiver(confirmCredentialsReceiver);
        }
        // The flag is cleared before unregistering, so a second dismiss() does not unregister the
        // receiver again.
        if (closeDialogsReceiverRegistered) {
            closeDialogsReceiverRegistered = false;
            windowContext.unregisterReceiver(closeSystemDialogsReceiver);
        }
        super.dismiss();
    }

    /**
     * Calls setScaleX and setScaleY by reflection, and show() calls this only on Honeycomb or
     * later; any failure is printed, and the view keeps its size.
     */
    private void setViewScale(View v, float scale) {
        try {
            View.class.getDeclaredMethod("setScaleX", float.class).invoke(v, scale);
            View.class.getDeclaredMethod("setScaleY", float.class).invoke(v, scale);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts display pixels from getWidth and getHeight; for example, 480 x 320 gives 153,600 and
     * is not small. Without a window manager or display the answer is false.
     */
    private boolean isSmallScreen() {
        boolean ret = false;
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                int screenWidth = display.getWidth();
                int screenHeight = display.getHeight();
                long pixelAmount = screenWidth * screenHeight;

                // 320 x 240 or smaller
                if (pixelAmount <= 76800) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        }
        return ret;
    }
}
