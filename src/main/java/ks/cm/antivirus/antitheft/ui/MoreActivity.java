/*
 * Shows the anti-theft "more" settings screen with three switches: safe arrival, SIM alert and
 * lock photo. Row taps go to onClick. It flips the safe-arrival toggle, whose change listener
 * saves the value; it writes the SIM alert pref directly or after a confirmation dialog; and it
 * runs the lock-photo flow through DeviceAdminHelper and AppLockPrefs. Enabling lock photo sets
 * mChangingIntruder before asking for device admin activation. updateBtnLockPhotoState runs in
 * initView and again in onResume, so once admin is active on return it turns the feature on. The
 * lock-photo row is hidden on API levels above KitKat.
 */
package ks.cm.antivirus.antitheft.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.utils.ThemeUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.ShowDialog;
import ks.cm.antivirus.utils.DeviceAdminGuide;
import ks.cm.antivirus.utils.DeviceAdminHelper;

/**
 * 反盗全能防盗更多选项Activity
 *
 */
public class MoreActivity extends KsBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "MoreActivity";

	/**
	 * Created in initData, which onCreate runs before initView, so updateBtnLockPhotoState
	 * normally sees it non-null.
	 */
	private DeviceAdminHelper mDeviceManager;
	private ToggleButton mSafeArrivalBtn;
	ToggleButton mSimAlterBtn;
	ToggleButton mLockPhotoBtn;

	/**
	 * 防止在拍照回到界面onResume的过程中状态不一致。
	 * 在启用系统后台保护之前先设置为TRUE，updateBtnLockPhotoState据此更新ToggleButton，更新后设置为FALSE。
	 */
	private boolean mChangingIntruder = false;
	/**
	 * Created with the activity on the main thread, so runnables posted through it run on the UI
	 * thread.
	 */
	private Handler mHandler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.intl_activity_antitheft_more);
		// initData must run first because initView ends by calling updateBtnLockPhotoState, which
		// reads mDeviceManager.
		initData();
		initView();
	}

	private void initData() {
		mDeviceManager = new DeviceAdminHelper(this);
	}

	private void initView() {
		View headView = findViewById(R.id.antitheft_more_title_layout);
		headView.setBackgroundColor(getResources().getColor(ThemeUtils.getThemeColorRes()));

		LinearLayout left = (LinearLayout) findViewById(R.id.custom_title_layout_left);
		left.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.custom_title_label);
		title.setText(R.string.intl_antitheft_main_more);
		findViewById(R.id.more_safe_arrival_layout).setOnClickListener(this);
		findViewById(R.id.more_sim_alter_layout).setOnClickListener(this);
		findViewById(R.id.more_lock_photo_layout).setOnClickListener(this);

		mSafeArrivalBtn = (ToggleButton) findViewById(R.id.more_safe_arrival_btn);
		// Toggles take their state from stored prefs before any change listener is attached, so
		// this initial setChecked does not write back.
		mSafeArrivalBtn.setChecked(GlobalPref.getInstance().isAntitheftMoreSafeArrival());
		mSimAlterBtn = (ToggleButton) findViewById(R.id.more_sim_alter_btn);
		mSimAlterBtn.setChecked(GlobalPref.getInstance().isAntitheftMoreSimAlter());
		mLockPhotoBtn = (ToggleButton) findViewById(R.id.more_lock_photo_btn);
		// The lock-photo and SIM toggles ignore direct taps; their state changes only through row
		// clicks in onClick, so a confirmation dialog can run first.
		mLockPhotoBtn.setFocusable(false);
		mLockPhotoBtn.setClickable(false);
		// Only the safe-arrival toggle saves through the change listener; SIM alert is saved in
		// onClick and in the SIM dialog.
		mSafeArrivalBtn.setOnCheckedChangeListener(this);
		mSimAlterBtn.setOnCheckedChangeListener(this);
		mSimAlterBtn.setFocusable(false);
		mSimAlterBtn.setClickable(false);
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			// API 19以上隐藏该选项
			findViewById(R.id.more_lock_photo_layout).setVisibility(View.GONE);
		}
		
		updateBtnLockPhotoState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checked on every resume, including return from the system admin activation screen
		// started by enableLockPhoto.
		updateBtnLockPhotoState();
	}

	private void updateBtnLockPhotoState() {
		// Admin inactive always unchecks the toggle. Admin active with a pending enable or the
		// pref already on sets the pref and checks the toggle. Admin active with neither leaves
		// the toggle as it is.
		if (null != mDeviceManager && mDeviceManager.isActive()) {
			if (mChangingIntruder
					|| AppLockPrefs.getInstance().isIntruderSysKeyguardEnabled()) {
				AppLockPrefs.getInstance().setIntruderSysKeyguardEnabled(true);
				mLockPhotoBtn.setChecked(true);
				if (mChangingIntruder) {
					// Cleared once applied, so later resumes only follow the stored pref.
					mChangingIntruder = false;
				}
			}
		} else {
			mLockPhotoBtn.setChecked(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.custom_title_layout_left:
			finish();
			break;
		case R.id.more_safe_arrival_layout:
			// Setting the toggle fires onCheckedChanged, which stores the new value, so this
			// simply inverts the stored setting.
			if (GlobalPref.getInstance().isAntitheftMoreSafeArrival()) {
				mSafeArrivalBtn.setChecked(false);
			} else {
				mSafeArrivalBtn.setChecked(true);
			}
			
			break;
		case R.id.more_sim_alter_layout:
			// Turning SIM alert off needs confirmation in showSimDialog; turning it on takes
			// effect at once.
			if (GlobalPref.getInstance().isAntitheftMoreSimAlter()) {
				showSimDialog();
			} else {
				mSimAlterBtn.setChecked(true);
				GlobalPref.getInstance().setAntitheftMoreSimAlter(true);
			}
			break;
		case R.id.more_lock_photo_layout:
			toggleIntruderSysGuard();
			break;
		}
	}

	/**
	 * Admin active with the pref on opens the disable dialog. Admin active with the pref off
	 * enables immediately and records the user choice. Admin inactive opens the enable dialog,
	 * which leads to enableLockPhoto. Nothing happens when mDeviceManager is null.
	 */
	private void toggleIntruderSysGuard() {
		if (null != mDeviceManager) {
			if (mDeviceManager.isActive()) {
				if (AppLockPrefs.getInstance().isIntruderSysKeyguardEnabled()) {
					showDisableLockPhotoDialog();
				} else {
					AppLockPrefs.getInstance().setIntruderSysKeyguardUser(true);
					AppLockPrefs.getInstance().setIntruderSysKeyguardEnabled(true);
					mLockPhotoBtn.setChecked(true);
				}
			} else {
				showEnableLockPhotoDialog();
			}
		}
	}

	/**
	 * 启用系统后台保护
	 */
	final void enableLockPhoto() {
		if (null != mDeviceManager) {
			// Must be set before the activation request so that the onResume after the admin
			// screen marks the feature enabled.
			mChangingIntruder = true;
			
			AppLockPrefs.getInstance().setIntruderSysKeyguardUser(true);
			mDeviceManager.requestAdminActivation();
			
			// 延迟250ms后显示引导
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Posted through mHandler, so the guide shows after the activation request has
					// been issued.
					DeviceAdminGuide.getInstance().showGuide(DeviceAdminGuide.TYPE_ANTITHEFT);
				}
				
			}, 250);
		}
	}

	/**
	 * 显示关闭系统后台保护提示窗
	 */
	private void showDisableLockPhotoDialog() {
		// OK clears the pref and unchecks the toggle; Cancel leaves both unchanged. Device admin
		// itself stays active either way.
		View parent = LayoutInflater.from(this).inflate(
				R.layout.intl_dialog_disable_lock_photo, null);
		final ShowDialog dialog = new ShowDialog(this, R.style.dialog,
				parent);
		Button cancle = (Button) parent.findViewById(R.id.btn_cancel);
		Button ok = (Button) parent.findViewById(R.id.btn_ok);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mLockPhotoBtn != null) {
					AppLockPrefs.getInstance().setIntruderSysKeyguardEnabled(false);
					mLockPhotoBtn.setChecked(false);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 显示启用系统后台保护提示窗
	 */
	private void showEnableLockPhotoDialog() {
		// Reuses the disable dialog layout, replacing its content text and the OK button label.
		View parent = LayoutInflater.from(this).inflate(
				R.layout.intl_dialog_disable_lock_photo, null);
		TextView content = (TextView) parent.findViewById(R.id.content);
		content.setText(R.string.intl_antitheft_dialog_enable_lock_photo_content);
		final ShowDialog dialog = new ShowDialog(this, R.style.dialog,
				parent);
		Button cancle = (Button) parent.findViewById(R.id.btn_cancel);
		Button ok = (Button) parent.findViewById(R.id.btn_ok);
		ok.setText(R.string.intl_antitheft_dialog_enable_lock_photo_ok);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
                // OK goes on to enableLockPhoto; Cancel leaves everything unchanged.
                if (mLockPhotoBtn != null) {
					enableLockPhoto();
				}
			}
		});
		dialog.show();

	}

	private void showSimDialog() {
		View parent = LayoutInflater.from(this).inflate(
				R.layout.intl_dialog_disable_sim_alert, null);
		TextView title = (TextView) parent.findViewById(R.id.title);
		TextView content = (TextView) parent.findViewById(R.id.content);

		title.setText(getString(R.string.intl_antitheft_more_sim_alert));
		content.setText(getString(R.string.intl_antitheft_more_dialog_sim_alter_content));
		final ShowDialog dialog = new ShowDialog(this, R.style.dialog,
				parent);
		Button cancle = (Button) parent.findViewById(R.id.btn_cancel);
		Button ok = (Button) parent.findViewById(R.id.btn_ok);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// OK turns SIM alert off in both the toggle and GlobalPref; Cancel keeps it on.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(mSimAlterBtn != null){
					mSimAlterBtn.setChecked(false);
					GlobalPref.getInstance().setAntitheftMoreSimAlter(false);
				}
			}
		});
		dialog.show();

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The SIM toggle also uses this listener but falls to default, since its value is saved in
		// onClick and showSimDialog.
		switch (buttonView.getId()) {
		case R.id.more_safe_arrival_btn:
			GlobalPref.getInstance().setAntitheftMoreSafeArrival(isChecked);
			break;
		default:
			break;
		}
	}

	@Override
	public int[] getBackgroundViewId() {
		// Hands the base class the single root view id of this screen's layout.
		return new int[]{ R.id.antitheft_more };
	}
}
