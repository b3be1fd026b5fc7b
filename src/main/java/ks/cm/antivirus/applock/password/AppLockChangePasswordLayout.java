/*
 * Walks the user through creating a new numeric passcode in two steps: enter it, then enter it
 * again. setup() must run first: it binds the views, builds an AppLockKeypad and enters the Set
 * step. In the Set step the done button appears once there is input. Tapping it stores the input
 * as the keypad's expected value and moves to Confirm. When the keypad reports completion,
 * completeChange saves the passcode to the vault service and AppLockPrefs, then either shows the
 * done layout or hands control back to the PasswordStateListener. Reporting and decorator updates
 * run only when the launch mode read by readIntentExtras is 3.
 */
package ks.cm.antivirus.applock.password;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.cyrero.report.CloudVaultUnlockReport;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.applock.applockconfig.AppLockUtils;
import ks.cm.antivirus.applock.applockconfig.SplashRecommendMapper;
import ks.cm.antivirus.applock.recommend.RecommendLockScreenController;
import ks.cm.antivirus.applock.theme.style.ScanBackgroundStyle;
import ks.cm.antivirus.applock.ui.AppLockKeypad;
import ks.cm.antivirus.applock.ui.AppLockPromotionReport;
import ks.cm.antivirus.applock.ui.AppLockSafeQuestionActivity;
import ks.cm.antivirus.applock.ui.KeypadListener;
import ks.cm.antivirus.applock.ui.KeypadMode;
import ks.cm.antivirus.support.BackupController;
import ks.cm.antivirus.common.ui.TypefacedButton;
import ks.cm.antivirus.common.utils.ThemeUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.view.ScanScreenView;
import ks.cm.antivirus.vault.VaultServiceLocator;

public class AppLockChangePasswordLayout extends RelativeLayout {
	private TypefacedButton doneButton;
	/**
	 * Input captured when the Set step ends; it is the keypad's expected value during Confirm and
	 * the value that finishSetup saves.
	 */
	private String password; // /password to be established

	/**
	 * May stay null; every call site checks it first.
	 */
	PasswordStateListener changeFragmentListener;

	private TextView customTitleLabel;
	TextView title;
	private TextView subtitle;
	private View keypad;
	private TextView switchMethod;
	TextView safeQuestion;
	/**
	 * Current step; it picks the titles and buttons, and whether the done button confirms the
	 * input or restarts.
	 */
	SetupStep state;

	private AppLockKeypad keypadController;

	/**
	 * Read from the "prompt_result" extra, default true; when true, finishSetup swaps in the done
	 * layout instead of notifying the listener.
	 */
	private boolean promptResult = true;
	private final boolean enabled = false;
	private RecommendLockScreenController titleDecorator;
	private View.OnClickListener clickListener;
	private boolean vaultPassword = false;

	private int launchMode;
	/**
	 * True only when the "launch_mode" extra equals 3, so the default 0 leaves it false; it gates
	 * every AppLockReporter call in the change flow and every decorator update.
	 */
	private boolean statsEnabled = false;
	private boolean notFromRecommend = false;
	private boolean hideSubtitle = false;

	private boolean confirmMode = false;
	/**
	 * readIntentExtras resets it to -1; it only reaches the reports through
	 * SplashRecommendMapper.map.
	 */
	int logCode = -1;

	/**
	 * Receives events from the keypad controller that setupKeypad creates.
	 */
	private KeypadListener keypadCallback = new KeypadListener() {
		@Override
		public void onUnlocked() {
			// Outside stats mode, completion always saves through completeChange; in stats mode, a
			// listener plus AppLockUtils.needsSetupPrompt() sends control to onReset instead, and
			// nothing is saved here; the report fires in either stats branch.
			if (statsEnabled) {
				if (AppLockUtils.needsSetupPrompt() && changeFragmentListener != null) {
					changeFragmentListener.onReset();
				} else {
					completeChange();
				}
				AppLockReporter.reportAppLockAction(3, 85, "0", "0",
						false, SplashRecommendMapper.map(logCode), 1);
			} else {
				completeChange();
			}

		}

		@Override
		public void onInputChanged(String input) {
			CloudVaultUnlockReport.getInstance().setErrReason((byte) 4);

			// Only the Set step ties the done button to input, so typing "1" and then deleting it
			// hides the button again; in Confirm, setState has already made it a reset button that
			// stays visible.
			if (state == SetupStep.Set) {
				setButtonEnabled(input.length() > 0);
			}
			// Rewriting the subtitle on each keystroke restores the instruction color and text,
			// which removes any warning that setWarning left.
			updateSubtitle();
			notifyDecorator(state, title.getText().toString());
		}

		@Override
		public void onMismatch() {
			CloudVaultUnlockReport.getInstance().setIsSucceed((byte) 2); // fail
			// 失败
			setWarning(R.string.intl_antitheft_lockpattern_try_again);
		}

		@Override
		public void onFull() {
			CloudVaultUnlockReport.getInstance().setErrReason((byte) 100);

			// Hides the done button in either step, including the reset button in Confirm, until
			// the input changes.
			setWarning(R.string.intl_lockpattern_create_new_password_outofbound);
			setButtonEnabled(false);
		}
	};
	/**
	 * Read from "extra_requset_by_reset_password"; it selects the reset titles in the Set step.
	 */
	private boolean requestedByReset;

	public AppLockChangePasswordLayout(Context context) {
		super(context);
		// Every constructor builds the click listener, so it exists before setup and setupViews
		// attach it to views.
		setupVariables();
	}

	public AppLockChangePasswordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupVariables();
	}

	public AppLockChangePasswordLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setupVariables();
	}

	private void setupVariables() {
		// One shared listener for all clickable views, which dispatches on the view id.
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.lockpattern_switch_method:
					if (null != changeFragmentListener) {
						if (statsEnabled) {
							AppLockReporter.reportAppLockAction(
									3, 81, "0", "0",
									false, SplashRecommendMapper.map(logCode),
									1);
						}

						changeFragmentListener.onModeChanged(UnlockMode.PATTERN);
					}
					break;
				// In Set the done button confirms the input; in Confirm it acts as reset,
				// returning to Set (which clears the expected value) and telling the listener that
				// passcode mode was chosen.
				case R.id.applock_done:
					if (state == SetupStep.Set) {
						confirmPassword();
					} else {
						setState(SetupStep.Set);
						if (changeFragmentListener != null)
							changeFragmentListener.onModeSelected(UnlockMode.PASSCODE);
					}
					break;
				case R.id.lockpattern_btn_finish:
					notifyFragmentBack();
					break;
				// Passes the completed flag, which stays false until completeChange runs.
				case R.id.custom_title_layout_left:
					if (changeFragmentListener != null)
					{
						changeFragmentListener.onEnabledChanged(completed);
					}
					break;
				case R.id.safe_question:
					if (safeQuestion != null) {
						safeQuestion.setTextColor(resolveColor(R.color.gen_symboldark));
					}
					openSafeQuestion();
					break;
				}
			}
		};
	}
	
	/**
	 * The "page_from_forgot_pw" extra marks the question screen as opened from a
	 * forgotten-password path.
	 */
	final void openSafeQuestion() {
		Intent intent = new Intent(getContext(), AppLockSafeQuestionActivity.class);
		intent.putExtra("page_from_forgot_pw", true);
		launchIntent(intent);
	}

	private void launchIntent(Intent intent) {
		// The verified flag is set before the activity starts.
		GlobalPref.getInstance().setCmsPatternVerified(true);
		getContext().startActivity(intent);
	}

	/**
	 * The order is required: setupViews binds the views, setupKeypad wraps the bound keypad view,
	 * and setState needs both. The confirm flag selects the Confirm-step title and hides the
	 * subtitle in that step.
	 */
	public void setup(boolean cloudMode, boolean confirm) {
		confirmMode = confirm;
		View switchBtn = findViewById(R.id.lockpattern_switch_method);
		if (null != switchBtn) {
			switchBtn.setOnClickListener(clickListener);
		}
		setupViews();
		setupKeypad();
		setState(SetupStep.Set);
	}

	/**
	 * Overload that maps a boolean to VISIBLE or GONE; showing the layout also records password
	 * type 2 in the unlock report.
	 */
	public void setVisibility(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			CloudVaultUnlockReport.getInstance().setPasswordType((byte) 2);
		}
	}

	public void setChangeFragmentListener(PasswordStateListener changeFragmentListener) {
		this.changeFragmentListener = changeFragmentListener;
	}

	public void setVaultPassword(boolean vaultPassword) {
		this.vaultPassword = vaultPassword;
	}

	final void setButtonEnabled(boolean enabled) {
		if (enabled) {
			doneButton.setVisibility(View.VISIBLE);
			doneButton.setBackgroundResource(R.drawable.btn_submit_bg);
			doneButton.setTextColor(Color.WHITE);
			doneButton.setClickable(true);
		} else {
			// INVISIBLE rather than GONE, so the button keeps its space in the layout, and it
			// stops taking taps.
			doneButton.setVisibility(View.INVISIBLE);
			doneButton.setBackgroundResource(R.drawable.applock_lock_recommended_app_btn_selector);
			doneButton.setTextColor(resolveColor(R.color.intl_applock_passcode_setting_button_text_color));
			doneButton.setClickable(false);
		}
	}

	private void setupViews() {
		ScanScreenView topView = (ScanScreenView) findViewById(R.id.password_content_layout);
		topView.setFitSystemWindowsSelf(true);
		topView.initView();
		// 背景设置
		topView.setBackgroundColor(getResources().getColor(ThemeUtils.getBackgroundColorRes()));
		topView.setGradientColors(ScanBackgroundStyle.getStartColor(), ScanBackgroundStyle.getEndColor());

		customTitleLabel = (TextView) findViewById(R.id.custom_title_label);
		title = (TextView) findViewById(R.id.lockpattern_title);

		subtitle = (TextView) findViewById(R.id.lockpattern_subtitle);
		keypad = findViewById(R.id.applock_keypad);
		doneButton = (TypefacedButton) findViewById(R.id.applock_done);
		switchMethod = (TextView) findViewById(R.id.lockpattern_switch_method);
		safeQuestion = (TextView) findViewById(R.id.safe_question);
		View safeQuestionLayout = findViewById(R.id.safe_question_layout);
		if (safeQuestionLayout != null) {
    		// The link is shown and clickable only when a safe question is stored; otherwise its
    		// listener is removed as well as the layout being hidden.
    		if (AppLockPrefs.getInstance().isSafeQuestionSet()) {
    			safeQuestionLayout.setVisibility(View.VISIBLE);
    			if (safeQuestion != null) {
    				safeQuestion.setOnClickListener(clickListener);
    			}
    		} else {
    			safeQuestionLayout.setVisibility(View.GONE);
                if (safeQuestion != null) {
                	safeQuestion.setOnClickListener(null);
                }
    		}
    	}
		
		View btnFinish = findViewById(R.id.custom_title_layout_left);
		if (null != btnFinish) {
			btnFinish.setOnClickListener(clickListener);
		}

		if (null != doneButton) {
			doneButton.setOnClickListener(clickListener);
		}
	}

	private void setupKeypad() {
		// The keypad runs in Setting mode and reports back through keypadCallback.
		keypadController = new AppLockKeypad(keypad, KeypadMode.Setting);
		keypadController.setListener(keypadCallback);
		// The result of this lookup is used directly, so this view must exist in the inflated
		// layout.
		findViewById(R.id.lockpattern_btn_finish)
				.setOnClickListener(clickListener);
	}

	final void setState(SetupStep newState) {
		state = newState;
		// Every transition clears the display and disables the done button first; the cases below
		// then override per step.
		keypadController.clearDisplay();

		updateSubtitle();
		setButtonEnabled(false);

		switch (state) {
		case Set:
			switchMethod.setVisibility(View.VISIBLE);
			// The title is set again further down in this case; only the last text set remains.
			title.setText(R.string.intl_lockpattern_create_password);
			doneButton.setText(R.string.intl_antitheft_account_btn);
			doneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.intl_applock_passcode_button_text_size));
			doneButton
					.setBackgroundResource(R.drawable.applock_lock_recommended_app_btn_selector);
			// A null expected value lets the keypad simply collect input during the Set step.
			keypadController.setPassword(null);
			if (requestedByReset)
			{
				title.setText(R.string.cmbackup_forget_pattern_set_new_passcode);
				subtitle.setText("");
			}
			else
			{
				title.setText(R.string.cmbackup_intl_set_cloud_safe_password);
				subtitle.setText(R.string.cmbackup_intl_pattern_protect_important_data);
			}
			break;
		case Confirm:
			// In Confirm the done button becomes a plain-text reset button, always visible and
			// clickable, with no background.
			switchMethod.setVisibility(View.INVISIBLE);
			title.setText(R.string.intl_lockpattern_create_password);
			doneButton.setText(R.string.intl_antiharass_btn_reset);

			doneButton.setVisibility(View.VISIBLE);
			doneButton.setClickable(true);
			doneButton.setTextColor(resolveColor(R.color.applock_change_password_mode_text_color));
			doneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.intl_applock_passcode_reset_button_text_size));
			doneButton.setBackgroundDrawable(null);
			title.setText(R.string.cmbackup_intl_confirm_cloud_safe_password);
			if (confirmMode)
			{
				title.setText(R.string.intl_lockpattern_create_new_password_confirm);
			}
			break;
		default:
			break;
		}
		// The decorator receives whichever title was set last.
		notifyDecorator(state, title.getText().toString());
	}

	/**
	 * In Set the subtitle is emptied; in Confirm it is hidden when confirmMode is on and shows
	 * "enter again" otherwise. The color is always reset to the instruction color.
	 */
	final void updateSubtitle() {
		if (null != subtitle) {

			if (state == SetupStep.Set) {
				subtitle.setText("");
			} else {
				if (confirmMode)
				{
					subtitle.setVisibility(View.GONE);
				} else {
					subtitle.setText( R.string.intl_antitheft_main_change_enter_again);
					subtitle.setVisibility(View.VISIBLE);
				}
				
			}

			subtitle.setTextColor(resolveColor(R.color.intl_app_lock_recommended_instruction));
		}
	}

	final void confirmPassword() {

		// Acts only in the Set step. For example, entering 1234 and tapping done stores "1234",
		// makes the keypad expect "1234", and setState clears the display for re-entry.
		if (state == SetupStep.Set) {

			if (statsEnabled) {
				AppLockReporter.reportAppLockAction(3, 84, "0",
						"0", false, SplashRecommendMapper.map(logCode),
						1);
			}

			password = keypadController.getInput();

			keypadController.setPassword(password);

			setState(SetupStep.Confirm);
		}
	}

	/**
	 * The vault service may be null, in which case only AppLockPrefs receives the passcode;
	 * setPatternHash gets the same string.
	 */
	protected void finishSetup() {
		CmbSdkPrefs.getInstance().setShowedTipPatternOrPasswordSetted(true);
		BackupController backupControl = VaultServiceLocator.getVaultService();
		if (backupControl != null) {
			backupControl.setVaultPassword(password);
			backupControl.setUsePasscode(true);
		}
		
		AppLockReporter.reportAppLockAction(3, 35, 1);
		AppLockReporter.reportInfocRecord(new AppLockPromotionReport(9), 1);

		AppLockPrefs.getInstance().setPatternEnabled(true);
		AppLockPrefs.getInstance().setPatternHash(password);
		AppLockPrefs.getInstance().onPasswordSaved(getContext());
		AppLockPrefs.getInstance().setUsingDefaultPasscode(false);
		GlobalPref.getInstance().setCmsPatternVerified(true);
		// When promptResult is on, layout_set is swapped for layout_done, and a vault password
		// also hides the done subtitle; otherwise the listener is notified through onShow.
		if (promptResult) {
			findViewById(R.id.layout_set).setVisibility(View.GONE);
			findViewById(R.id.layout_done).setVisibility(View.VISIBLE);
			if(vaultPassword){
				findViewById(R.id.lockpattern_subtitle_done).setVisibility(View.GONE);
			}
		} else {
			if (requestedByReset)
			{
				notifyFragmentBack();
			} else {
				goBack();
			}
		}
	}

	final void notifyFragmentBack() {
		if (changeFragmentListener != null)
			changeFragmentListener.onShow();
	}

	/**
	 * Calls updateSubtitle first to restore the step's visibility, then replaces the text and
	 * switches to the warning color.
	 */
	final void setWarning(int textId) {
		if (null != subtitle) {
			updateSubtitle();
			subtitle.setText(textId);
			subtitle.setTextColor(resolveColor(R.color.intl_applock_passcode_warning_text_color));
			notifyDecorator(state, this.title.getText().toString());
		}
	}

	private int resolveColor(int resourceId) {
		Resources resources = getResources();
		// Falls back to black when no Resources are available.
		if (null == resources) {
			return Color.BLACK;
		} else {
			return resources.getColor(resourceId);
		}
	}

	/**
	 * Must run after setup, because it writes to the title views that setupViews binds; with a
	 * null intent the flags keep their earlier values.
	 */
	protected void readIntentExtras(Intent intent) {
		if (intent != null) {
			promptResult = intent.getBooleanExtra("prompt_result", true);
			requestedByReset = intent.getBooleanExtra("extra_requset_by_reset_password", false);
			
			if(intent.hasExtra("label")){
				customTitleLabel.setText(intent.getStringExtra("label"));
			}

			launchMode = intent.getIntExtra("launch_mode", 0);
			statsEnabled = (launchMode == 3);

			// 判断是否来自推荐窗口
			boolean isFromRecommend = intent.getBooleanExtra(
					"extra_is_from_recommend", false);
			notFromRecommend = !isFromRecommend;

			logCode = -1;

			hideSubtitle = intent.getBooleanExtra("extra_hide_subtitle", false);
		}

		// The label falls back to the cloud-vault label when there is no intent or no "label"
		// extra.
		if (intent == null || !intent.hasExtra("label")) {
			customTitleLabel.setText(R.string.intl_menu_cloud_vault);
		}
		// setState may already have shown the non-reset title if setup ran earlier, so the reset
		// title is applied here.
		if (requestedByReset)
		{
			title.setText(R.string.cmbackup_forget_pattern_set_new_passcode);
			subtitle.setText("");
		}
	}

	@SuppressLint("NewApi")
	private void goBack() {
		notifyFragmentBack();
	}

	public void setTitleDecorator(RecommendLockScreenController decorator) {
		titleDecorator = decorator;
	}

	private void notifyDecorator(SetupStep theState, String theTitle) {
		// Skipped when no decorator is set or when stats mode is off.
		if (titleDecorator != null && statsEnabled) {
			titleDecorator.updateSubtitle(theState, theTitle, this);
		}
	}

	/**
	 * Set once by completeChange and never cleared; the back button passes it on.
	 */
	private boolean completed = false;
	
	/**
	 * With promptResult off, finishSetup has already called onShow before onHide runs here. The
	 * backup unlock timestamp is reset to 0.
	 */
	public void completeChange() {
		completed = true;
		finishSetup();
		AppLockPrefs.getInstance().setInvisiblePatternPath(false);
		GlobalPref.getInstance().setBackupUnlockTimestamp(0L);

		if (changeFragmentListener != null)
		{
			changeFragmentListener.onHide();
		}
	}
	
	public boolean isCompleted()
	{
		return completed;
	}
}
