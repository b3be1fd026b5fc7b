/*
 * Asks for an existing passcode and reports the result to a CheckPasscodeListener. show(intent)
 * must run first: it reads the launch flags, binds views and titles, and builds the keypad. The
 * keypad's expected value comes from the vault service or from AppLockPrefs. A match is forwarded
 * to onPasswordCorrect, while mismatch, input and full events only record details in
 * CloudVaultUnlockReport. Back, forgotten-password and default-passcode reset taps all go to the
 * listener; onForgotPassword picks the recovery path. refreshView re-applies the gradient and the
 * hint area, so it needs the views that show binds.
 */
package ks.cm.antivirus.applock.password;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cleanmaster.security.util.DimenUtils;
import com.cleanmaster.security.util.NetworkUtil;
import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.cyrero.report.CloudVaultUnlockReport;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.theme.style.ScanBackgroundStyle;
import ks.cm.antivirus.applock.ui.AppLockKeypad;
import ks.cm.antivirus.applock.ui.KeypadListener;
import ks.cm.antivirus.applock.ui.KeypadMode;
import ks.cm.antivirus.support.BackupController;
import ks.cm.antivirus.common.utils.ThemeUtils;
import ks.cm.antivirus.view.ScanScreenView;
import ks.cm.antivirus.vault.VaultServiceLocator;

public class AppLockCheckPasscodeLayout extends RelativeLayout {

	private String titleText = null;

	/**
	 * Kept from show; when it is null, the extras and intent-based titles are skipped.
	 */
	private Intent intent = null;
	private ScanScreenView contentLayout;
	private TextView titleLabel = null;

	private View keypad;
	private String defaultPassword;
	private AppLockKeypad keypadController;

	/**
	 * Launch flags read by readExtras, all false by default; they pick the title texts in
	 * initViews and the expected-value source in setupKeypad.
	 */
	private boolean entranceGuard = false;
	private boolean appLockGuard = false;
	private boolean advancedProtection = false;
	private final boolean enabled = false;
	private boolean useVaultPassword = false;

	/**
	 * May be null; each use checks it.
	 */
	CheckPasscodeListener listener;
	private KeypadListener keypadCallback = new KeypadListener() {

		@Override
		public void onUnlocked() {
			if (listener != null)
				listener.onPasswordCorrect();
		}

		// These events only update the shared unlock report; this layout shows no feedback for
		// them.
		@Override
		public void onInputChanged(String input) {
			CloudVaultUnlockReport.getInstance().setErrReason((byte) 4);
		}

		@Override
		public void onMismatch() {
			CloudVaultUnlockReport.getInstance().setIsSucceed((byte) 2); // fail
			CloudVaultUnlockReport.getInstance().setErrReason((byte) 1);

		}

		@Override
		public void onFull() {
			CloudVaultUnlockReport.getInstance().setErrReason((byte) 100);

		}

	};
	/**
	 * Four ids lead to onForgotPassword, and both reset buttons lead to onSecondaryAction.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.custom_title_layout_left:
				if (null != listener) {
					listener.onBackClicked();
				}
				break;
			case R.id.main_title_btn_right:
			case R.id.forgot_pw_icon:
			case R.id.lock_bottom_text:
			case R.id.lockpattern_forget_password: {
				onForgotPassword();
				break;
			}
			case R.id.default_password_reset_btn:
			case R.id.default_password_reset_btn_bottom:
				if (listener != null)
				{
					listener.onSecondaryAction();
				}

				break;
			}

		}
	};

	public AppLockCheckPasscodeLayout(Context context) {
		super(context);
	}

	public AppLockCheckPasscodeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppLockCheckPasscodeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * readExtras must come before initViews, which reads the flags; setupKeypad needs the keypad
	 * view that initViews finds.
	 */
	public void show(Intent intent) {
		this.intent = intent;
		readExtras();
		initViews();
		setupKeypad();

	}

	public void setVisibility(boolean visible) {
		// Overload that maps a boolean to VISIBLE or GONE.
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void refreshView() {
		// contentLayout is set in initViews, so this needs show to have run.
		contentLayout.setGradientColors(ScanBackgroundStyle.getStartColor(), ScanBackgroundStyle.getEndColor());
		updateHintArea();
	}

	private void initViews() {

		contentLayout = (ScanScreenView) findViewById(R.id.password_content_layout);
		contentLayout.initView();
		contentLayout.setBackgroundColor(getResources().getColor(
				ThemeUtils.getBackgroundColorRes()));
		keypad = findViewById(R.id.applock_keypad);

		findViewById(R.id.main_title_btn_right).setOnClickListener(
				clickListener);
		findViewById(R.id.forgot_pw_icon).setOnClickListener(clickListener);
		titleLabel = (TextView) findViewById(R.id.lockpattern_title);

		// The guard flags set the enter-passcode title, an "extra_main_title" extra then overrides
		// it, and advanced protection overrides both.
		if (entranceGuard || appLockGuard) {
			titleLabel.setText(R.string.intl_applock_enter_passcode);
		}

		if (null != intent) {
			if (intent.hasExtra("extra_main_title")) {
				String text = intent.getStringExtra("extra_main_title");
				titleLabel.setText(text);
			}

			if (intent.hasExtra("extra_subtitle")) {
				TextView subtitle = (TextView) findViewById(R.id.lockpattern_subtitle);
				if (null != subtitle) {
					String text = intent.getStringExtra("extra_subtitle");
					subtitle.setText(text);
				}
			}
		}

		if (advancedProtection) {
			titleLabel.setText(R.string.intl_applock_enter_passcode);
			((TextView) findViewById(R.id.custom_title_label)).setText(R.string.intl_applock_setting_uninstall_title);
		}
		
		// Any text the subtitle already has, including an "extra_subtitle" value, is replaced
		// here.
		TextView subtitle = (TextView) findViewById(R.id.lockpattern_subtitle);
		if (null != subtitle) {
			// One-time message: the first time, it says the password was set by applock and sets
			// the flag; later shows display the usage text.
			if (CmbSdkPrefs.getInstance().isShowedTipPatternOrPasswordSetted())
			{
				subtitle.setText(R.string.cmbackup_intl_lockpattern_usage);
			} else
			{
				subtitle.setText(R.string.cmbackup_intl_password_set_by_applock);
				CmbSdkPrefs.getInstance().setShowedTipPatternOrPasswordSetted(true);
			}
		}
	}

	/**
	 * The expected value comes from the vault password when use_vault_password is set, and
	 * otherwise from the stored pattern hash. If the vault service is null, defaultPassword keeps
	 * its previous value.
	 */
	private void setupKeypad() {
		if (useVaultPassword) {
			BackupController vaultService = VaultServiceLocator.getVaultService();
			if (vaultService != null) {
				defaultPassword = vaultService.getVaultPassword();
			}
		} else {
			defaultPassword = AppLockPrefs.getInstance().getPatternHash();
		}

		keypadController = new AppLockKeypad(keypad, KeypadMode.Setting);
		keypadController.setListener(keypadCallback);
		// The expected value may be null when nothing was loaded.
		keypadController.setPassword(defaultPassword);

		findViewById(R.id.lock_bottom_text).setOnClickListener(clickListener);

	}

	public void setListener(CheckPasscodeListener listener) {
		this.listener = listener;
	}

	private void readExtras() {
		if (null != intent) {
			// The custom title label is set to the cloud-vault string only when there is an
			// intent.
			titleText = getContext().getString(R.string.intl_menu_cloud_vault);
			((TextView) findViewById(R.id.custom_title_label)).setText(titleText);

			entranceGuard = intent.getBooleanExtra(
					"launch_mode_app_lock_entrance_guard", false);

			appLockGuard = intent.getBooleanExtra(
					"launch_mode_app_lock_guard", false);

			advancedProtection = intent.getBooleanExtra("launch_mode_advanced_protection_guard", false);
			useVaultPassword = intent.getBooleanExtra("use_vault_password", false);
		}
	}

	/**
	 * Recovery priority: the security question when one is set. Otherwise, online with a
	 * cloud account type other than 0 uses cloud recovery, and other online cases use the
	 * question. Offline has its own path.
	 */
	final void onForgotPassword() {
		// 判断网络状态, 已登录cmb,恢复界面,
		if (AppLockPrefs.getInstance().isSafeQuestionSet()) {
			if (listener != null)
				listener.onForgotPasswordFallback();
		} else if (NetworkUtil.isNetworkAvailable(getContext())) {
			if (CmbSdkPrefs.getInstance().getPhototrimAccountType() != 0) {
				if (listener != null)
					listener.onForgotPasswordOnline();
			} else {
				if (listener != null)
					listener.onForgotPasswordFallback();
			}
		} else {
			if (listener != null)
				listener.onNetworkUnavailable();
		}

	}

	/**
	 * Shown only while the default passcode is in use. Screens taller than 800 get the top hint
	 * area; shorter ones get the bottom area, which replaces lock_bottom_text.
	 */
	private void updateHintArea() {
		View extraText = findViewById(R.id.lockpattern_subtitle);
		if (AppLockPrefs.getInstance().isUsingDefaultPasscode()) {
			extraText.setVisibility(View.GONE);
			// The comparison is strict: a height of 1280 gets the top area, while exactly 800 gets
			// the bottom one.
			if (DimenUtils.getScreenHeight() > 800) {
				findViewById(R.id.default_password_hint_area).setVisibility(
						View.VISIBLE);
				findViewById(R.id.default_password_reset_btn)
						.setOnClickListener(clickListener);
			} else {
				findViewById(R.id.default_password_hint_area_bottom)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.default_password_reset_btn_bottom)
						.setOnClickListener(clickListener);
				findViewById(R.id.lock_bottom_text).setVisibility(
						View.GONE);
			}
		} else {
			// Both hint areas are hidden when the default passcode is not in use.
			findViewById(R.id.default_password_hint_area).setVisibility(
					View.GONE);
			findViewById(R.id.default_password_hint_area_bottom)
					.setVisibility(View.GONE);
		}
	}

}
