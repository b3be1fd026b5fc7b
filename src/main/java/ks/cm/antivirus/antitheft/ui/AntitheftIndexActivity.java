/*
 * Drives the anti-theft intro screen: a three-page ViewPager with dot indicators, plus an activate
 * button whose handler picks a path from the saved GCM email and the login state in CmbSdkPrefs.
 * The paths are a web login, a Google login dialog, or starting push registration.
 * goToAntitheftMain records a start time and posts a two-minute timeout to mHandler; the outcome
 * is expected through the broadcast actions registered in onCreate, and on timeout the handler
 * cancels registration and shows a timeout dialog. Fields such as mActivate, mAction, mLoginWay
 * and mLoginResult hold codes that onStop and reportInfo send through ReportFactory.
 */
package ks.cm.antivirus.antitheft.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cleanmaster.security.util.BitmapUtils;
import com.cleanmaster.security.util.ViewUtils;
import com.cmsecurity.cloudspace.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.GoogleAccountHelper;
import com.drarivik.cmbackupsdk.phototrims.LoginEndListener;
import com.drarivik.cmbackupsdk.phototrims.LoginStateChecker;
import com.drarivik.cmbackupsdk.phototrims.ui.UserWebLoginActivity;
import com.drarivik.cyrero.sdk.settings.ServerSetting;
import com.drarivik.cyrero.ui.dialog.LoadingView;

import java.util.ArrayList;

import ks.cm.antivirus.antitheft.AntiTheftUtils;
import ks.cm.antivirus.antitheft.report.ActivateReport;
import ks.cm.antivirus.antitheft.report.ActivityReportItem;
import ks.cm.antivirus.antitheft.report.LoginReport;
import ks.cm.antivirus.antitheft.report.PushRegisterReport;
import ks.cm.antivirus.antitheft.report.ReportFactory;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.utils.ThemeUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.ShowDialog;
import ks.cm.antivirus.remotedata.RemoteDataManager;

/**
 * 反盗主页引导activity
 */
public class AntitheftIndexActivity extends KsBaseActivity implements DialogInterface.OnKeyListener,
	ViewPager.OnPageChangeListener, View.OnClickListener, LoginEndListener {

	/**
	 * Broadcast actions this activity registers for in registerReceiver; AntitheftIndexReceiver is
	 * built with this activity to handle them.
	 */
	public static final String ACTION_GCM_REGIST_SUC = "gcm_regist_suc";
    public static final String ACTION_GCM_REGIST_FAIL = "gcm_regist_fail";
    public static final String ACTION_GCM_REGIST_CANCEL_NOT = "gcm_regist_cancel_not";
    public static final String ACTION_GCM_REGIST_ERR = "gcm_regist_err";
    public static final String ACTION_GCM_REGIST_ERR2 = "gcm_regist_err2";
	private static final String TAG = "AntitheftIndexActivity";
	private static final int MSG_ACTIVATE_OUT_TIME = 1;
	/**
	 * Registration timeout in milliseconds: 120 * 1000 = 120000 ms, two minutes.
	 */
	private static final int TIME_OUT = 120 * 1000;
	protected static final int FADE_IN_TIME = 250;
	protected static final BitmapFactory.Options DECODING_OPTIONS 
			= new BitmapFactory.Options();
	static {
		BitmapUtils.initOptions(DECODING_OPTIONS);
		// inMutable only exists from Honeycomb (API 11) on, so it is set only on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			DECODING_OPTIONS.inMutable = true;
        }
	}

	/**
	 * Intro images are cached in memory only, never on disk, and fade in over FADE_IN_TIME (250
	 * ms).
	 */
	protected static final DisplayImageOptions MEMORY_CACHE_OPTION = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(false)
			.decodingOptions(DECODING_OPTIONS)
			.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(FADE_IN_TIME)).build();
	static boolean sActivatingFindPhone = false;
	private ViewPager mViewPager;
	/**
	 * One dot indicator per pager page, index-aligned with the pages built in initData.
	 */
	private ImageView[] mImageViews;
	private ViewGroup mViewGroup;
    /** 广播接收器类 */
	private AntitheftIndexReceiver mReceiver;
	
	/**
	 * Copied into every ActivityReportItem as accountType.
	 */
	private int mAccountType;
	/**
	 * Which login intent handleLogin builds when the dialog OK button is pressed; set to
	 * GOOGLE_PLUS in nextActivity before activeDialog is shown.
	 */
	private int mLoginAccountType = 0;
	
	/** Facebook 账户类型 */
	private final static int FACEBOOK = 2;

	/** Google Plus 账户类型 */
	private final static int GOOGLE_PLUS = 1;
	
	public static final String EXTRA_KEY_SOURCE = "extra_key_source";
	ShowDialog mActiveDialog;
	ShowDialog mGcmErrDialog;
	boolean mIsActiveSuccess;
	LoadingView mLoading;
	boolean mIsShowDialogFlag = true;
	/**
	 * Activation code sent by reportInfo and reportActivateInfo; set to 3 on timeout, 6 on the
	 * activate button and 2 when the advice dialog is cancelled.
	 */
	int mActivate = 2;
	/**
	 * Start times in milliseconds used by reportInfo; 0 means not set, and reportInfo resets both
	 * to 0 after each report.
	 */
	long mStartActiveTime1;
	long mStartActiveTime2;
	/**
	 * Set to 3 on the Google dialog path and to 4 on the web login path.
	 */
	private int mLoginWay = 0;
	/**
	 * Set to 1 when a login result returns OK and to 2 when the advice dialog is cancelled.
	 */
	int mLoginResult = 0;
	
	/**
	 * Set to 1 by the activate button and to 2 by back or the title's left area; reported in
	 * onStop.
	 */
	private int mAction = 0;
	
	 /** 处理消息 */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Fires TIME_OUT after goToAntitheftMain; onDestroy removes it so it cannot run on
                // a destroyed activity.
                case MSG_ACTIVATE_OUT_TIME:
                    if(mIsShowDialogFlag){
                        // The cancel-and-notify steps run only while mActiveDialog is still
                        // showing; the timeout report is sent either way.
                        if (mActiveDialog != null && mActiveDialog.isShowing()) {
                            dialogDismiss();
                            cancelRegister();
                            activeTimeoutDialog();
                        }
                        mActivate = 3;
                        reportInfo(false, true, mStartActiveTime1);
                    }
                    break;
            }
        };
    };
    
	final void dialogDismiss() {
		if (mActiveDialog != null) {
			mActiveDialog.dismiss();
		}
	}

	/**
	 * Clears the saved GCM email, which hasActiveTheft reads, and unregisters push; any exception
	 * is printed and swallowed so callers go on.
	 */
	final void cancelRegister() {
	    try {
	        GlobalPref.getInstance().setAntiThiefGcmEmail("");
	        RemoteDataManager.getInstance().getPushManager().unregister();
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	final void activeTimeoutDialog() {
	    // Builds a one-button dialog whose cancel button only dismisses it.
	    View view = LayoutInflater.from(this).inflate(R.layout.intl_dialog_active_timeout, null);
        final ShowDialog dialog = new ShowDialog(this, R.style.dialog, view);
        Button btn = (Button) view.findViewById(R.id.dialog_cancel);
        btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                
            }
        });
        dialog.show();
	}
	
	/**
	 * Source code passed by the caller in EXTRA_KEY_SOURCE; 0 when there is no intent or no such
	 * extra.
	 */
	private int getPageSource() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getIntExtra(EXTRA_KEY_SOURCE, 0);
        }
        return 0;
    }
	
	/**
	 * 报告激活点
	 * @param backTime
	 */
	final void reportInfo(boolean isSuccess, boolean isTimeOut, long backTime) {
		// With isTimeOut both times are -1. On failure, activateTime is (mStartActiveTime2 -
		// backTime) / 1000 when both starts are set, e.g. 25000 - 10000 = 15 s, and waitTime is
		// seconds since mStartActiveTime2. On success, activateTime is seconds since backTime and
		// waitTime is 0.
		ActivityReportItem report = new ActivityReportItem();
		report.pageType = 1;
		report.accountType = mAccountType;
		report.activate = mActivate;
		report.source = getPageSource();
		report.loginResult = mLoginResult;
		report.loginWay = mLoginWay;
		if (isTimeOut) {
			report.activateTime = -1;
			report.waitTime = -1;
		} else {
			if (!isSuccess) {
				if (mStartActiveTime1 > 0 && mStartActiveTime2 > 0) {
					report.activateTime = (int) ((mStartActiveTime2 - backTime) / 1000);
				}
				if (mStartActiveTime2 > 0) {
					report.waitTime = (int) ((System.currentTimeMillis() - mStartActiveTime2) / 1000);
				}
			} else {
				report.activateTime = (int) ((System.currentTimeMillis() - backTime) / 1000);
				report.waitTime = 0;
			}
		}
		ReportFactory.create().report(report);
		// 还原
		mStartActiveTime1 = 0;
		mStartActiveTime2 = 0;
	}
	
	 /**
     * 登录信息
     */
    private void reportLoginInfo() {
        // Reports a fixed source of 2 and maps the stored account type to a login type: 2 gives 1,
        // 1 gives 2, anything else gives 0.
        LoginReport loginReport = new LoginReport();
        
        
        
        //source
        loginReport.source = 2;
        // accounttype
        int accountType = CmbSdkPrefs.getInstance().getPhototrimAccountType();
        if (accountType == 2) {
            loginReport.loginType = 1;
        } else if (accountType == 1) {
            loginReport.loginType = 2;
        } else {
            loginReport.loginType = 0;
        }
        
        ReportFactory.create().report(loginReport);
    }
    
    /**
     * 激活
     */
    private void reportActivateInfo() {
        ActivateReport activateReport = new ActivateReport();
        // loginState is 1 when logged in per CmbSdkPrefs, else 0.
        activateReport.loginState = CmbSdkPrefs.getInstance().isPhototrimLoggedIn() ? 1
                : 0;
        activateReport.activate = mActivate;
        activateReport.source = getPageSource();
        activateReport.action = mAction;
        ReportFactory.create().report(activateReport);
    }
    
    
	/** 重写父方法 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.intl_activity_antitheft_index);
		mLoading = new LoadingView(this);
		// A null callback is set before the broadcast receiver is registered.
		RemoteDataManager.getInstance().setCallback(null);
		registerReceiver();
		initViews();
		initData(savedInstanceState);
		// When the stored delete-device flag is set, a network error dialog is shown over the
		// intro screen.
		if (GlobalPref.getInstance().isAntiThiefDeleteDev()) {
			NetErrorDialogHelper.showNetErrorDialog(this, false);
		}
		ReportFactory.create().report(6);
	}

	/** 注册广播 */
	private void registerReceiver() {
		// Each of the five GCM actions goes to the same receiver; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_GCM_REGIST_SUC);
		filter.addAction(ACTION_GCM_REGIST_FAIL);
		filter.addAction(ACTION_GCM_REGIST_CANCEL_NOT);
		filter.addAction(ACTION_GCM_REGIST_ERR);
		filter.addAction(ACTION_GCM_REGIST_ERR2);
		mReceiver = new AntitheftIndexReceiver(this);
		this.registerReceiver(mReceiver, filter);
	}

	private void initViews() {
		View view = findViewById(R.id.antitheft_index_title_layout);
		view.setBackgroundColor(getResources().getColor(ThemeUtils.getThemeColorRes()));
		LinearLayout leftLayout = (LinearLayout) findViewById(R.id.custom_title_layout_left);
		leftLayout.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.custom_title_label);
		title.setText(R.string.intl_menu_anti_theft);
		
		// Margins shrink on narrow screens: width 480 or less clears the pager margins; 320 or
		// less also clears the phone background margins, sets 20 dp button side margins and a 92
		// dp indicator top margin; between 321 and 480 the background gets a 20 dp top margin.
		int screenWidth = ViewUtils.getScreenWidth(this);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		RelativeLayout.LayoutParams vp_params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
		if (screenWidth <= 480) {
			vp_params.setMargins(0, 0,
					0, 0);
			mViewPager.setLayoutParams(vp_params);
		}

		mViewGroup = (ViewGroup) findViewById(R.id.viewGroup);
		ImageView bg = (ImageView) findViewById(R.id.antitheft_index_phone_bg);
		RelativeLayout.LayoutParams bg_params = (RelativeLayout.LayoutParams) bg.getLayoutParams();
		if (screenWidth <= 320) {
			bg_params.setMargins(0, 0,
					0, 0);
			bg.setLayoutParams(bg_params);
			Button activeButton = (Button) findViewById(R.id.active_btn);
			RelativeLayout.LayoutParams btn_params = (RelativeLayout.LayoutParams) activeButton.getLayoutParams();
			btn_params.setMargins(ViewUtils.dpToPx(this, 20), 0,
					ViewUtils.dpToPx(this, 20), 0);
			activeButton.setLayoutParams(btn_params);
			
			RelativeLayout.LayoutParams group_params = (RelativeLayout.LayoutParams) mViewGroup.getLayoutParams();
			group_params.setMargins(0, ViewUtils.dpToPx(this, 92),
					0, 0);
			mViewGroup.setLayoutParams(group_params);
		} else if (screenWidth <= 480) {
			bg_params.setMargins(0, ViewUtils.dpToPx(this, 20),
					0, 0);
			bg.setLayoutParams(bg_params);
		}
		findViewById(R.id.active_btn).setOnClickListener(this);
	}

	private void initData(Bundle savedInstanceState) {

	    // Checks the bind state before the pages are built.
	    LoginStateChecker.getInstance(getApplicationContext())
		        .checkBindState();
		
		ArrayList<View> list = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		View viewLocate = inflater.inflate(R.layout.intl_activity_antitheft_index_locate, null);
		View viewScream = inflater.inflate(R.layout.intl_activity_antitheft_index_scream, null);
		View viewLock = inflater.inflate(R.layout.intl_activity_antitheft_index_lock, null);
		// On screens 320 wide or less, all three page images share one LayoutParams of 320 x 192
		// dp, centred horizontally.
		if (ViewUtils.getScreenWidth(this) <= 320) {
			ImageView image1 = (ImageView) viewLocate.findViewById(R.id.antitheft_index_locate_bg);
			ImageView image2 = (ImageView) viewScream.findViewById(R.id.antitheft_index_scream_bg);
			ImageView image3 = (ImageView) viewLock.findViewById(R.id.antitheft_index_lock_bg);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image1.getLayoutParams();
			params.height = ViewUtils.dpToPx(this, 192);
			params.width = ViewUtils.dpToPx(this, 320);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			image1.setLayoutParams(params);
			image2.setLayoutParams(params);
			image3.setLayoutParams(params);
		}
		ImageView image1 = (ImageView) viewLocate.findViewById(R.id.antitheft_index_locate_bg);
		// Each image URL goes through ServerSetting.route before the loader fetches it with the
		// memory-only options.
		ImageLoader.getInstance().displayImage(ServerSetting.route(this,
				"http://img.app.example/res/drawable/"
						+ "intl_antitheft_index_locate_bg_icon_f9cb0f20-b5b5-11e4-9f5c-0800200c9a66.jpg"),
				image1,
				MEMORY_CACHE_OPTION);
		ImageView image2 = (ImageView) viewScream.findViewById(R.id.antitheft_index_scream_bg);
		ImageLoader.getInstance().displayImage(ServerSetting.route(this,
				"http://img.app.example/res/drawable/"
						+ "intl_antitheft_index_scream_bg_icon_f9cb0f20-b5b5-11e4-9f5c-0800200c9a66.jpg"),
				image2,
				MEMORY_CACHE_OPTION);
		ImageView image3 = (ImageView) viewLock.findViewById(R.id.antitheft_index_lock_bg);
		ImageLoader.getInstance().displayImage(ServerSetting.route(this,
				"http://img.app.example/res/drawable/"
						+ "intl_antitheft_index_lock_bg_icon_f9cb0f20-b5b5-11e4-9f5c-0800200c9a66.jpg"),
				image3,
				MEMORY_CACHE_OPTION);
		// Page order is locate, scream, lock; mImageViews and onPageSelected index into this
		// order.
		list.add(viewLocate);
		list.add(viewScream);
		list.add(viewLock);
		int size = list.size();
		mImageViews = new ImageView[size];
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// 9 px left margin separates the dots; only the first dot starts focused, matching
			// page 0.
			params.setMargins(9,0,0,0);
			imageView.setLayoutParams(params);
			mImageViews[i] = imageView;
			if (i == 0) {
				mImageViews[i].setBackgroundResource(R.drawable.intl_antitheft_point_focus_icon);
			} else {
				mImageViews[i].setBackgroundResource(R.drawable.intl_antitheft_point_normal_icon);
			}
			mViewGroup.addView(imageView);
		}
		mViewPager.setAdapter(new ViewListPagerAdapter(list));
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Runs on every stop, including when a login activity is started over this one, so reports can
	 * be sent more than once per visit; reportInfo here resets the start times.
	 */
	@Override
	protected void onStop() {
	    reportActivateInfo();
	    reportLoginInfo();
	    reportInfo(false, false, mStartActiveTime1);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Removes the pending timeout so handleMessage cannot run after destruction.
        mHandler.removeMessages(MSG_ACTIVATE_OUT_TIME);
        unregisterReceiver();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            // Records back as action 2 before super handles it; onBackPressed then runs
            // finishActivity.
            mAction = 2;
            break;
        }
        }
        return super.onKeyDown(keyCode, event);
    }
    
	/** 取消广播 */
	private void unregisterReceiver() {
		// Null check guards against unregistering when registration never happened.
		if (mReceiver != null) {
		    AntitheftIndexActivity.this.unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.custom_title_layout_left:
			mAction = 2;
			finishActivity();
			break;
		// Reports with mStartActiveTime2 before choosing a path in nextActivity.
		case R.id.active_btn:
			mAction = 1;
			mActivate = 6;
			reportInfo(false, false, mStartActiveTime2);
			ReportFactory.create().report(1);
			nextActivity();
			break;
		// OK button of the dialog built in activeDialog; it dismisses it and starts the login
		// chosen by mLoginAccountType.
		case R.id.dialog_btn_ok:
			if (mActiveDialog != null) {
				mActiveDialog.dismiss();
			}
			handleLogin(mLoginAccountType);
			break;
		default:
			break;
		}
	}
	

	/**
	 * Four cases: neither saved email nor login starts web login; login without email goes
	 * straight to goToAntitheftMain; email without login offers the Google dialog when Play
	 * Services and a Google account exist, else web login; both present goes to goToAntitheftMain.
	 */
	final void nextActivity() {
		if (!hasLoginCMB() || !hasActiveTheft()) {
			if (!hasActiveTheft() && !hasLoginCMB()) {
				// 3.没有gcm且没有登录-引导注册/登录cmb并激活
				guidToRegisterCMBAccountAndActiveTheft();
			} else if (!hasActiveTheft()) {
				// 1.没有gcm，登录cmb，不管是否有google服务
				guidToActiveTheft();
			} else if (!hasLoginCMB()) {
				// 2.有gcm，但是没有登录cmb
				if (isSupportGooglePlayService()
						&& GoogleAccountHelper
							.hasGoogleAccount(getApplicationContext())) {
					mLoginWay = 3;
					mLoginAccountType = GOOGLE_PLUS;
					activeDialog(true);
				} else {
					// 3.有gcm但是没有登录cmb且没有google服务或google账号-引导注册/登录cmb并激活
					guidToRegisterCMBAccountAndActiveTheft();
				}
			}
		} else {
			// 4.登录cmb且激活反盗-进入反盗
			goToAntitheftMain();
		}
	}

	/** 有反盗账号 */
	private boolean hasActiveTheft() {
		// Reads the saved GCM email, not a registration id; an empty or null value means not
		// active.
		String regId = GlobalPref.getInstance().getAntiThiefGcmEmail();
		return !TextUtils.isEmpty(regId);
	}

	/** 是否登录CMB */
	private boolean hasLoginCMB() {
		return CmbSdkPrefs.getInstance().isPhototrimLoggedIn();
	}

	/** 是否支持googlePlayService */
	private boolean isSupportGooglePlayService() {
		// Only ConnectionResult.SUCCESS counts; any other status, such as an update being
		// required, is treated as unsupported.
		return GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
	}

	private void guidToActiveTheft() {
		goToAntitheftMain();
	}

	public static void goToAntitheft(Activity activity) {
		goToAntitheft(activity, false);
	}
	
	public static void goToAntitheft(Activity activity, boolean finish) {
	    goToAntitheft(activity, finish, 0);
	}
	
	/**
	 * Without GCM an info dialog is shown and its OK button optionally finishes the caller.
	 * Otherwise launch is mapped, 1 to 1 and 2 to 11, anything else to 0, then
	 * ProAntitheftMainActivity is started and the caller optionally finished.
	 */
	public static void goToAntitheft(final Activity activity, final boolean finish, int launch) {
		if (!AntiTheftUtils.isGcmAvailable(activity)) {
			View view = LayoutInflater.from(activity).inflate(R.layout.intl_dialog_noneed_update_layout, null);
			view.findViewById(R.id.version_content).setVisibility(View.GONE);
			TextView title = (TextView) view.findViewById(R.id.dialogTitle);
			title.setText(activity.getString(R.string.intl_menu_anti_theft));
			TextView tip = (TextView) view.findViewById(R.id.version_tip);
			tip.setTextColor(activity.getResources().getColor(R.color.black));
			tip.setTextSize(17);
			tip.setText(activity.getString(R.string.intl_antitheft_no_gcm_service_diaolog_content));
			final ShowDialog dialog = new ShowDialog(activity, R.style.dialog, view);
			Button btn = (Button) view.findViewById(R.id.dialog_btn_ok);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (finish) {
						activity.finish();
					}
				}
			});
			dialog.show();
		} else {
		    int launchFrom = 0;
            if (launch == 1) {
                launchFrom = 1;
            } else if (launch == 2) {
                launchFrom = 11;
            }
			ProAntitheftMainActivity.startProAntitheftActivityForResult(
			        activity, false, false, false, false, launchFrom);
			if (finish) {
				activity.finish();
			}
		}
	}

	/** 引导注册/登录(cmb)并激活反盗 */
	private void guidToRegisterCMBAccountAndActiveTheft() {
		mLoginWay = 4;
		// Request code 12 is handled in onActivityResult; an OK result starts activation.
		startActivityForResult(UserWebLoginActivity.buildIntent(this, 7), 12);
	}

	private void handleLogin(int accountType) {
	    Intent intent = null;
		// Only FACEBOOK and GOOGLE_PLUS build an intent; any other type starts nothing.
		switch (accountType) {
		case FACEBOOK:
		    intent = UserWebLoginActivity.buildFacebookIntent(this);
			break;
		case GOOGLE_PLUS:
		    intent = UserWebLoginActivity.buildGooglePlusIntent(this);
			break;
		}
		if (intent != null) {
		    startActivityForResult(intent, 12);
		}
	}

	private void activeDialog(boolean isShowGoogleLogin) {
		// Any showing dialog is dismissed first so only one mActiveDialog is on screen.
		if (mActiveDialog != null && mActiveDialog.isShowing()) {
			mActiveDialog.dismiss();
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.intl_dialog_author_comfirm, null);
		mActiveDialog = new ShowDialog(this, R.style.dialog, view, false);
		Button btn = (Button) view.findViewById(R.id.dialog_btn_ok);
		// The flag chooses Google or Facebook styling, button text and content.
		btn.setBackgroundResource(isShowGoogleLogin ?
				R.drawable.intl_antitheft_guide_dialog_btn_google_selector
				: R.drawable.intl_antitheft_guide_dialog_btn_facebook_selector);
		btn.setText(isShowGoogleLogin ? R.string.cmbackup_google_plus_author_dialog_for_anti_theft_btn
				: R.string.cmbackup_facebook_author_dialog_for_anti_theft_btn);
		// Clicks return to onClick with id dialog_btn_ok, which calls handleLogin.
		btn.setOnClickListener(this);
		TextView content = (TextView) view.findViewById(R.id.dialog_loading_content);
		content.setText(isShowGoogleLogin ? R.string.cmbackup_google_plus_author_dialog_for_anti_theft_cotent
				:R.string.cmbackup_facebook_author_dialog_for_anti_theft_cotent);
		// This activity's onKey consumes back, so the dialog cannot be closed with back.
		mActiveDialog.setOnKeyListener(this);
		mActiveDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests 11 and 12 with RESULT_OK mark the login as successful and start activation;
		// other codes and non-OK results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 11:
			case 12:
				mLoginResult = 1;
				goToAntitheftMain();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		if (mImageViews != null) {
			for (int i = 0; i < mImageViews.length; i++) {
				// The selected dot is set to focus and every other dot to normal.
				mImageViews[position].setBackgroundResource((R.drawable.intl_antitheft_point_focus_icon));
				if (position != i) {
					mImageViews[i].setBackgroundResource((R.drawable.intl_antitheft_point_normal_icon));
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	/** Dialog消息处理 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean isEventEnd = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			isEventEnd = true;
			break;
		}
		return isEventEnd;
	}

	/**
	 * True until the user taps activate in the advice dialog; while true, leaving shows that
	 * dialog instead of finishing.
	 */
	boolean mAdviceFlag = true;

	private void adviceDialog() {
	    ReportFactory.create().report(23);
		View view = LayoutInflater.from(this).inflate(R.layout.intl_dialog_advice, null);
		final ShowDialog dialog = new ShowDialog(this, R.style.dialog, view, false);
		ImageView icon = (ImageView) view.findViewById(R.id.advice_icon);
		TextView tip = (TextView) view.findViewById(R.id.advice_tip);
		icon.setImageResource(R.drawable.intl_antitheft_advice_activate_icon);
		tip.setText(R.string.intl_antitheft_advice_activate);
		Button cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
		Button activate = (Button) view.findViewById(R.id.dialog_btn_activate);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel records activation 2 and login result 2 for the onStop reports, then
				// finishes.
				mActivate = 2;
				mLoginResult = 2;
				dialog.dismiss();
				AntitheftIndexActivity.this.finish();
			}
		});
		activate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Clearing the flag lets the next exit finish without showing the dialog again.
				mAdviceFlag = false;
				nextActivity();
				ReportFactory.create().report(24);
			}
		});
		dialog.setOnKeyListener(this);
		dialog.show();
	}

	private void finishActivity() {
		if (mAdviceFlag) {
			adviceDialog();
		} else {
			AntitheftIndexActivity.this.finish();
		}
	}

    @Override
    public void onCallWhenLoginEnd(int resultCode) {
        // Only resultCode 0 starts activation; other codes do nothing.
        if (resultCode == 0) {
            goToAntitheftMain();
        }
    }

    private void goToAntitheftMain() {
        mLoading.showMessage(
                1,
                "");
        // A register report is sent only when no GCM registration id is stored yet.
        if (TextUtils.isEmpty(GlobalPref.getInstance()
                .getAntiThiefGcmRegId())) {
            reportRegisterInfo();
        }
        // Start time and timeout are set before the email check, so an empty email still leaves
        // the timeout pending.
        mStartActiveTime1 = System.currentTimeMillis();
        mHandler.sendEmptyMessageDelayed(MSG_ACTIVATE_OUT_TIME, TIME_OUT);
        
        int accountType = CmbSdkPrefs.getInstance().getPhototrimAccountType();
        String email = CmbSdkPrefs.getInstance().getPhototrimEmail();
        // Account type 2 uses the account name instead of the email.
        if(accountType == 2){
            email = CmbSdkPrefs.getInstance().getPhototrimAccountName();
        }
        // An empty email cannot be saved as the GCM email, so the error dialog is shown instead of
        // registering.
        if (TextUtils.isEmpty(email)) {
            gcmErrDialog();
        } else {
            GlobalPref.getInstance().setAntiThiefGcmEmail(
                    email);
            try {
                // The stored registration id is cleared before register so a new id replaces the
                // old one; exceptions are printed and swallowed.
                GlobalPref.getInstance().setAntiThiefGcmRegId("");
                RemoteDataManager.getInstance().getPushManager().register();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void reportRegisterInfo() {
        PushRegisterReport report = new PushRegisterReport();
        report.type = 0;
        report.elapsed = 0;
        ReportFactory.create().report(
                report);
    }
    
    /**
     * Shows the given title and content with an OK button that only dismisses.
     */
    final void netErrorDialog(String title, String content) {
        View view = LayoutInflater.from(AntitheftIndexActivity.this).inflate(
                R.layout.intl_dialog_activate_neterror, null);
        final ShowDialog dialog = new ShowDialog(AntitheftIndexActivity.this,
                R.style.dialog, view);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.content)).setText(content);
        Button btn = (Button) view.findViewById(R.id.btn_ok);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    final void gcmErrDialog() {
        // The loading view is hidden first; if the error dialog is already showing, a second one
        // is not built.
        mLoading.hide();
        if (mGcmErrDialog != null && mGcmErrDialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(
                R.layout.intl_dialog_activate_neterror, null);
        TextView content = ((TextView) view.findViewById(R.id.content));
        content.setText(R.string.intl_antitheft_index_active_failed);
        mGcmErrDialog = new ShowDialog(this, R.style.dialog, view);
        Button btn = (Button) view.findViewById(R.id.btn_cancel);
        // Only the cancel button is shown; it dismisses the dialog and cancels registration.
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mGcmErrDialog.dismiss();
                cancelRegister();
            }
        });

        btn = (Button) view.findViewById(R.id.btn_ok);
        btn.setVisibility(View.GONE);
        // Back also cancels registration, and returning false lets the dialog's default back
        // handling run as well.
        mGcmErrDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    cancelRegister();
                    break;
                }
                return false;
            }
        });
        mGcmErrDialog.show();
    }
}
