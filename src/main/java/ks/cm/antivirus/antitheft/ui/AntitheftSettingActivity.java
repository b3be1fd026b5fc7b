/*
 * Runs the anti-theft settings screen: it shows the bound account and lets the user change that
 * account, change the unlock pattern or deactivate the feature. onCreate binds the remote
 * callback, registers a receiver for the three account-change actions, takes a snapshot of the
 * device's Google account names and wires the clickable rows. Changing the account goes from
 * change() to a picker or a manual-entry dialog, then through an optional retype confirmation, and
 * ends in changing(), which shows a progress dialog and asks the remote service to switch.
 * Deactivation goes from a confirm dialog through a network check to a progress dialog and a
 * DeactivateRequest. mStartActiveTime1, mStartActiveTime2 and mAccountType hold timing and
 * account-type state that reportInfo reads and then resets.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cleanmaster.security.util.NetworkUtil;
import com.cleanmaster.security.util.ViewUtils;
import com.cmsecurity.cloudspace.R;

import java.util.List;

import ks.cm.antivirus.antitheft.request.DeactivateRequest;
import ks.cm.antivirus.antitheft.report.ActivityReportItem;
import ks.cm.antivirus.antitheft.report.ReportFactory;
import ks.cm.antivirus.applock.applockconfig.AppLockPrefs;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.ui.ReadAccountAdapter;
import ks.cm.antivirus.cmsgesture.ui.SavePatternActivity;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.utils.AccountUtils;
import ks.cm.antivirus.common.utils.AppUtils;
import ks.cm.antivirus.common.utils.ThemeUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.ShowDialog;
import ks.cm.antivirus.remotedata.RemoteDataManager;
import ks.cm.antivirus.ui.CommonDialog;

public class AntitheftSettingActivity extends KsBaseActivity implements OnClickListener
{
	private static final String TAG = "AntitheftSettingActivity";
	/**
	 * Message code for the main-thread handler; a message with this what reloads the account label
	 * from GlobalPref and calls PatternUtils.refreshAntiTheft().
	 */
	private static final int MSG_CHANGE_ACCOUNT_SUCCESS = 1;

	/**
	 * Actions the receiver created in registerReciver is registered for.
	 */
	public static final String	ACTION_CHANGE_ACCOUNT_SUCCESS		= "action_change_account_success";
	public static final String	ACTION_CHANGE_ACCOUNT_FAILED		= "action_change_account_failed";
	public static final String	ACTION_CHANGE_ACCOUNT_CANCEL_NOT	= "action_change_account_cancel_not";
	public static final String	EXTRA_SHOW_FEEDBACK_DIALOG			= "showFeedbackDialog";

	//Before active antitheft, system accounts.
	List<String						> mAccountList;

	TextView						mCurrentAccountText;
	Button							mCancelBtn;
	/**
	 * Copied into each activity report; in this file it is only ever set to 1, when the user
	 * confirms a new account by retyping it in confirmDialog.
	 */
	int								mAccountType;

	/**
	 * Kept in a field so a repeated deactivation can dismiss a still-showing progress dialog
	 * before replacing it.
	 */
	ShowDialog						mDeactiveProcessDialog;

	//Time when the account change was started.
	long							mStartActiveTime1;

	/**
	 * Second timestamp read by reportInfo together with mStartActiveTime1; both are zeroed after
	 * every report.
	 */
	long							mStartActiveTime2;
	/**
	 * Bound to the main looper, so handleMessage can update views whichever thread sends the
	 * message.
	 */
	Handler							mHandler	= new Handler(Looper.getMainLooper())
												{
													@Override
													public void handleMessage(Message msg)
													{
														switch (msg.what)
														{
															case MSG_CHANGE_ACCOUNT_SUCCESS:
																mCurrentAccountText.setText(GlobalPref.getInstance().getAccount());	
																PatternUtils.refreshAntiTheft();																							
																break;
														}
													}
												};
	/**
	 * Registered in onCreate and unregistered in onDestroy; the null check there covers the case
	 * where it was never created.
	 */
	private AntitheftSettingReceiver	mAccountReciver;
	private ShowDialog					mShowDialog;
	/**
	 * Handed to every DeactivateRequest that showDeactiveProcessDialog sends.
	 */
	private SettingDeactiveListener		mDeactiveCallback	= new SettingDeactiveListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intl_activity_antitheft_setting);
		// Paired with unbindCallback(null) in onDestroy.
		RemoteDataManager.getInstance().bindCallback(null);
		registerReciver();
		initData();
		// Must come after setContentView because it looks views up by id.
		initView();
	}

	private void registerReciver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CHANGE_ACCOUNT_SUCCESS);
		filter.addAction(ACTION_CHANGE_ACCOUNT_FAILED);
		filter.addAction(ACTION_CHANGE_ACCOUNT_CANCEL_NOT);
		mAccountReciver = new AntitheftSettingReceiver(this);
		registerReceiver(mAccountReciver, filter);
	}

	private void initView()
	{
		findViewById(R.id.antitheft_setting_title_layout).setBackgroundColor(getResources().getColor(ThemeUtils.getThemeColorRes()));
		LinearLayout mTitleLayout = (LinearLayout) findViewById(R.id.custom_title_layout_left);
		mTitleLayout.setOnClickListener(this);
		TextView mTitleTv = (TextView) findViewById(R.id.custom_title_label);
		mTitleTv.setText(R.string.intl_menu_setting);
		mCurrentAccountText = (TextView) findViewById(R.id.setting_change_account_tip);
		mCurrentAccountText.setText(GlobalPref.getInstance().getAccount());
		findViewById(R.id.setting_change_account_layout).setOnClickListener(this);
		findViewById(R.id.setting_change_unlock_pattern_layout).setOnClickListener(this);
		findViewById(R.id.setting_deactive_layout).setOnClickListener(this);
	}

	private void initData()
	{
		// Taken once at creation; change() later appends the current account and the "other
		// account" tip to this same list.
		mAccountList = AccountUtils.getGoogleAccountNames(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.custom_title_layout_left:
				finish();
				break;
			case R.id.setting_change_account_layout:
				// With no stored account the change flow is not opened; a net-error dialog is
				// shown and nothing is reported.
				if(TextUtils.isEmpty(GlobalPref.getInstance().getAccount())){
					NetErrorDialogHelper.showNetErrorDialog(this, true);
					return;
				}
				change();
				ReportFactory.create().reportAction(5);
				break;
			case R.id.setting_change_unlock_pattern_layout:
				Intent intent = new Intent(this,SavePatternActivity.class);
				intent.putExtra("launch_mode", 1);
				intent.putExtra("title", getString(R.string.intl_menu_anti_theft));
				startActivity(intent);
				break;
			case R.id.setting_deactive_layout:
				showDeactiveDialog();
				break;
				//取消取消
			case R.id.dialog_single_cancel:
				handCancel();
				break;
		}

	}

	/**
	 * Reports with errorExit 2 and isLogout true, so activateTime is the whole seconds since
	 * mStartActiveTime1 and waitTime is 0. For example, 12,500 ms elapsed gives 12. It then closes
	 * the progress dialog and clears the registration.
	 */
	private void handCancel()
	{
		reportInfo(2, true, false, mStartActiveTime1);
		dialogDismiss();
		cancelRegister();
	}

	private void cancelRegister()
	{
		// Clears the local registered account first, then the remote one; any exception, including
		// RemoteException, is only printed.
		try
		{
			GlobalPref.getInstance().setRegisterAccount("");
			RemoteDataManager.getInstance().getService().clearAccount();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void change()
	{
		// Keeps the tip entry last, because the picker's OK handler treats the last index as
		// "enter another account". Trace: [a, b] with current c gives [a, b, c, T]. A later call
		// with current d removes T, adds d and re-adds T, giving [a, b, c, d, T]. A call whose
		// current account is already listed leaves the list unchanged.
		if ((mAccountList != null) && (mAccountList.size() > 0))
		{
			String synchronousTip = getString(R.string.intl_antitheft_index_accounts_dialog);
			String accountCurrent = GlobalPref.getInstance().getAccount();
			if (!mAccountList.contains(accountCurrent))
			{
				if (mAccountList.contains(synchronousTip))
				{
					mAccountList.remove(synchronousTip);
				}
				mAccountList.add(accountCurrent);
			}
			// The tip is appended only when the string is non-empty and not already present.
			if (!TextUtils.isEmpty(synchronousTip) && !mAccountList.contains(synchronousTip))
			{
				mAccountList.add(synchronousTip);
			}
			showAccountsDialog();
		}
		else
		{
			// No device accounts: go straight to manual entry.
			changeAccountDialog();
		}
	}

	private void showDeactiveDialog() {
		final CommonDialog commonDialog = CommonDialog.create(this);
		commonDialog.setTitleText(R.string.intl_antitheft_setting_deactive);
		commonDialog.setContent(R.string.intl_antitheft_dialog_deactive_content);
		commonDialog.setOkButtonText(R.string.intl_antitheft_dialog_btn_deactive);
		commonDialog.setOkClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
                commonDialog.dismiss();
				// Network is checked only after the user confirms; without it an info dialog is
				// shown and no request is sent.
				if(NetworkUtil.isNetworkAvailable(AntitheftSettingActivity.this)){
					showDeactiveProcessDialog();
				}else{
					showDeactiveNoNetworkDialog();
				}
			}
		});
		commonDialog.setCancelClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
                commonDialog.dismiss();
		}});
		commonDialog.show();
	}
	
    final void showDeactiveNoNetworkDialog() {
    	final CommonDialog commonDialog = CommonDialog.create(this);
    	commonDialog.setTitleText(R.string.intl_antitheft_setting_deactive);
    	commonDialog.setContent(R.string.intl_antitheft_dialog_deactive_no_network_content);
    	commonDialog.setButtonVisibility(true,false);
    	commonDialog.setOkClickListener(new OnClickListener(){
    		@Override
    		public void onClick(View v) {
                commonDialog.dismiss();
    	}});
    	commonDialog.show();
    }
	
    final void showDeactiveProcessDialog() {
    	// Avoids leaving an older progress dialog on screen after the field is overwritten.
    	if(mDeactiveProcessDialog!=null&&mDeactiveProcessDialog.isShowing()){
    		mDeactiveProcessDialog.dismiss();
    	}
        LayoutInflater inflater = LayoutInflater.from(this);
        View shanyanView = inflater.inflate(R.layout.intl_dialog_deactive_process, null);
        ImageView loadingImg = (ImageView) shanyanView.findViewById(R.id.dialog_loading_image);
        Animation aniRotate = AnimationUtils.loadAnimation(this, R.anim.intl_load_animation);
        aniRotate.setInterpolator(new LinearInterpolator());
        loadingImg.startAnimation(aniRotate);
        
    	mDeactiveProcessDialog = new ShowDialog(this, R.style.dialog, shanyanView);
    	// Back and outside touches cannot close it, so it stays up until code dismisses
    	// mDeactiveProcessDialog.
    	mDeactiveProcessDialog.setCancelable(false);
    	mDeactiveProcessDialog.setCanceledOnTouchOutside(false);
    	mDeactiveProcessDialog.show();
    	// Sent only after the dialog is showing; the outcome goes to mDeactiveCallback.
    	DeactivateRequest request = new DeactivateRequest();
    	request.send(mDeactiveCallback);
    }
    
    final void showDeactiveFailedDialog() {
    	final CommonDialog commonDialog = CommonDialog.create(this);
    	commonDialog.setTitleText(R.string.intl_antitheft_setting_deactive);
    	commonDialog.setContent(R.string.intl_antitheft_dialog_deactive_failed);
    	commonDialog.setButtonVisibility(true,false);
    	commonDialog.setOkClickListener(new OnClickListener(){
    		@Override
    		public void onClick(View v) {
                commonDialog.dismiss();
    	}});
    	commonDialog.show();
    }
    
	/**
	 * Clears both login and register accounts. The unlock pattern is cleared and anti-theft
	 * refreshed only when app lock reports no password set; otherwise the pattern is left alone.
	 * The first exception skips every remaining step and is printed.
	 */
	final void logout()
	{
		try {
			GlobalPref.getInstance().setLoginAccount("");
			GlobalPref.getInstance().setRegisterAccount("");
		    if(!AppLockPrefs.getInstance().isPasswordSet()){
		    	PatternUtils.clearPattern();
		    	PatternUtils.refreshAntiTheft();
		    }
			RemoteDataManager.getInstance().getService().clearAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showAccountsDialog()
	{
		// change() only calls this with a non-empty list, but a null list still falls back to
		// manual entry.
		if (mAccountList == null)
		{
			changeAccountDialog();
		}
		else
		{
			LayoutInflater inflater = LayoutInflater.from(this);
			View accountsView = inflater.inflate(R.layout.intl_dialog_select_google_account, null);
			final ShowDialog dialog = new ShowDialog(this, R.style.dialog, accountsView);
			final ListView accountsListView = (ListView) accountsView.findViewById(R.id.content_listview);
			ViewUtils.setupListView(accountsListView);
			Button okBtn = (Button) accountsView.findViewById(R.id.dialog_btn_ok);
			Button cancelBtn = (Button) accountsView.findViewById(R.id.dialog_btn_cancel);
			// Before Honeycomb the built-in bottom bar is hidden and the buttons come from a
			// footer row in the list instead; a footer is attached only when the list has none.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			{
				accountsView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
				View footer = LayoutInflater.from(this).inflate(R.layout.intl_bottom_layout, null);
				if (accountsListView.getFooterViewsCount() < 1)
				{
					accountsListView.addFooterView(footer);
				}
				okBtn = (Button) footer.findViewById(R.id.dialog_btn_ok);
				cancelBtn = (Button) footer.findViewById(R.id.dialog_btn_cancel);
			}
			final ReadAccountAdapter adapter = new ReadAccountAdapter(this, mAccountList);
			// Preselects the current account; change() has already put it in the list, so indexOf
			// finds it there.
			int currentPosition = mAccountList.indexOf(GlobalPref.getInstance().getAccount());
			adapter.setSelectedPosition(currentPosition);
			accountsListView.setOnItemClickListener(new OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					if (adapter != null)
					{
						adapter.setSelectedPosition(position);
						adapter.notifyDataSetChanged();
					}
				}
			});
			accountsListView.setAdapter(adapter);
			cancelBtn.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			okBtn.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
					if (adapter != null && mAccountList != null)
					{
						// Only the first selected position is used. With [a, b, c, T] (size 4),
						// position 3 or any out-of-range value opens manual entry, while position
						// 1 switches to b.
						List<Integer> list = adapter.getSelectedPositions();
						int position = list.get(0);
						// The last entry is the "other account" tip, which opens manual input
						if (position == (mAccountList.size() - 1) || position < 0 || position >= mAccountList.size())
						{
							changeAccountDialog();
							return;
						}
						String account = mAccountList.get(position);
						// Picking the account already bound does not start a request; the tip
						// dialog is shown instead.
						if (account.equals(GlobalPref.getInstance().getAccount()))
						{
							confirmTipDialog();
						}
						else
						{
							// Start time is recorded before the request so reportInfo can measure
							// elapsed seconds from it.
							mStartActiveTime1 = System.currentTimeMillis();
							changing(account);
						}
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * Validates typed input in order: empty, then email format, each with its own toast. The
	 * current account leads to the tip dialog, an account already on the device switches at once,
	 * and any other address must be retyped in confirmDialog.
	 */
	final void changeAccountDialog()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		View accountsView = inflater.inflate(R.layout.intl_dialog_account_change, null);
		final ShowDialog dialog = new ShowDialog(this, R.style.dialog, accountsView);
		TextView currentText = (TextView) accountsView.findViewById(R.id.currentText);
		currentText.setText(GlobalPref.getInstance().getAccount());
		final EditText editText = (EditText) accountsView.findViewById(R.id.account);
		final ImageView clearBtn = (ImageView) accountsView.findViewById(R.id.edit_image);
		clearBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				editText.setText("");
			}
		});
		editText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The clear icon is visible only while the field has text.
				if (!TextUtils.isEmpty(editText.getText().toString()))
				{
					clearBtn.setVisibility(View.VISIBLE);
				}
				else
				{
					clearBtn.setVisibility(View.GONE);
				}
			}
		});
		AppUtils.focusEditTextAndShowKeyboard(AntitheftSettingActivity.this, editText);
		Button cancelBtn = (Button) accountsView.findViewById(R.id.dialog_btn_cancel);
		cancelBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		Button button = (Button) accountsView.findViewById(R.id.btn_change);
		button.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				String accout = editText.getText().toString();
				if (TextUtils.isEmpty(accout))
				{
					AppUtils.showToast(AntitheftSettingActivity.this, getString(R.string.intl_antitheft_index_edit_empty), true);
				}
				else if(!AppUtils.isValidEmail(accout)){
					AppUtils.showToast(AntitheftSettingActivity.this,getString(R.string.intl_antitheft_index_edit_format), true);
				}
				else
				{
					if (accout.equals(GlobalPref.getInstance().getAccount()))
					{
						dialog.dismiss();
						confirmTipDialog();
					}
					else
					{
						if ((mAccountList != null) && mAccountList.contains(accout))
						{
							dialog.dismiss();
							changing(accout);
						}
						else
						{
							dialog.dismiss();
							confirmDialog(accout);
						}
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * The progress dialog is shown before the remote call; if the call throws RemoteException
	 * nothing else happens, and the dialog's cancel button is the way out.
	 */
	final void changing(String newAccount)
	{
		try
		{
			dialogShow();
			RemoteDataManager.getInstance().getService().changeAccount(newAccount);
		}
		catch (RemoteException e)
		{
		}
	}

	/**
	 * Shown when the chosen account equals the current one; its "again" button reopens manual
	 * entry.
	 */
	public void confirmTipDialog()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		View infoView = inflater.inflate(R.layout.intl_dialog_account_change_tip, null);
		final ShowDialog infoDlg = new ShowDialog(this, R.style.dialog, infoView);
		Button cancelBtn = (Button) infoView.findViewById(R.id.dialog_btn_cancel);
		cancelBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				infoDlg.dismiss();
			}
		});
		Button okBtn = (Button) infoView.findViewById(R.id.btn_again);
		okBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				infoDlg.dismiss();
				changeAccountDialog();
			}
		});
		infoDlg.show();
	}

	final void confirmDialog(final String accout)
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		View confirmView = inflater.inflate(R.layout.intl_dialog_account_confirm, null);
		final ShowDialog dialog = new ShowDialog(this, R.style.dialog, confirmView);
		final EditText editText = (EditText) confirmView.findViewById(R.id.account);
		final ImageView clearBtn = (ImageView) confirmView.findViewById(R.id.edit_image);
		clearBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				editText.setText("");
			}
		});
		editText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (!TextUtils.isEmpty(editText.getText().toString()))
				{
					clearBtn.setVisibility(View.VISIBLE);
				}
				else
				{
					clearBtn.setVisibility(View.GONE);
				}
			}
		});
		AppUtils.focusEditTextAndShowKeyboard(AntitheftSettingActivity.this, editText);
		confirmView.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		Button okBtn = (Button) confirmView.findViewById(R.id.btn_ok);
		okBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				String inputStr = editText.getText().toString().trim();
				if (accout.equals(inputStr))
				{
					// Marks this report as a retype-confirmed account and starts the timer before
					// the request.
					mAccountType = 1;
					mStartActiveTime1 = System.currentTimeMillis();
					changing(inputStr);
				}
				else
				{
					AppUtils.showToast(AntitheftSettingActivity.this, getString(R.string.intl_antitheft_index_dialog_confirm_confirm), true);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Builds the account-change progress dialog; its cancel button routes to onClick and so to
	 * handCancel. It is stored in mShowDialog so dialogDismiss can close it.
	 */
	private void dialogShow()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		View accountView = inflater.inflate(R.layout.intl_dialog_check_update_layout, null);
		ImageView loadingImg = (ImageView) accountView.findViewById(R.id.dialog_loading_image);
		Animation aniRotate = AnimationUtils.loadAnimation(this, R.anim.intl_load_animation);
		aniRotate.setInterpolator(new LinearInterpolator());
		loadingImg.startAnimation(aniRotate);
		TextView titleTv = (TextView) accountView.findViewById(R.id.title);
		titleTv.setText(R.string.intl_antitheft_main_menu_item1);
		TextView contentTv = (TextView) accountView.findViewById(R.id.content);
		String loadingContent = getString(R.string.intl_antitheft_main_change_dialog_btn) + "...";
		contentTv.setText(loadingContent);
		mCancelBtn = (Button) accountView.findViewById(R.id.dialog_single_cancel);
		mCancelBtn.setOnClickListener(this);
		mShowDialog = new ShowDialog(this, R.style.dialog, accountView, false);
		mShowDialog.show();
	}

	/**
	 * Safe to call before any progress dialog exists.
	 */
	final void dialogDismiss()
	{
		if (mShowDialog != null)
		{
			mShowDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Undoes the receiver registration and callback binding done in onCreate.
		super.onDestroy();
		unRegisterReciver();
		RemoteDataManager.getInstance().unbindCallback(null);
	}

	private void unRegisterReciver()
	{
		if (mAccountReciver != null)
		{
			unregisterReceiver(mAccountReciver);
		}
	}

	/**
	 * Fills a report with source 2 in one of three modes. If isExit, both times are -1. If
	 * isLogout, activateTime is the seconds since startTime2 and waitTime is 0. Otherwise, with
	 * startTime2 = T, mStartActiveTime2 = T+4,000 ms and now T+9,000 ms, activateTime is 4 (set
	 * only when both fields are positive) and waitTime is 5.
	 */
	final void reportInfo(int errorExit, boolean isLogout, boolean isExit, long startTime2)
	{
		ActivityReportItem info = new ActivityReportItem();
		info.source = 2;
		info.accountType = mAccountType;
		info.activate = errorExit;
		if (isExit)
		{
			info.activateTime = -1;
			info.waitTime = -1;
		}
		else if (isLogout)
		{
			info.activateTime = (int) ((System.currentTimeMillis() - startTime2) / 1000L);
			info.waitTime = 0;
		}
		else
		{
			if (mStartActiveTime1 > 0 && mStartActiveTime2 > 0)
			{
				info.activateTime = (int) ((mStartActiveTime2 - startTime2) / 1000L);
			}
			info.waitTime = (int) (System.currentTimeMillis() - mStartActiveTime2) / 1000;
		}
		ReportFactory.create().reportActivity(info);
		// Resetting the timestamps makes each report start fresh, so a stale start time is never
		// reused.
		mStartActiveTime1 = 0;
		mStartActiveTime2 = 0;
	}

	/**
	 * Returns an array holding only this screen's root layout id.
	 */
	@Override
	public int[]  getBackgroundViewId() {
		return new int[]{R.id.antitheft_setting};
		
	}
}
