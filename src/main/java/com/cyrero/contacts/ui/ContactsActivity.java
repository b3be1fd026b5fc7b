/*
 * Runs the contacts backup flow as two pages inside one activity, a progress page and a result
 * page, kept in a SparseArray keyed by page type. gotoPage switches between them: it hides the
 * previous page, shows the new one and sets the title. On create, a logged-in user goes straight
 * to the progress page; otherwise a login screen opens after a configured delay, and its result
 * either opens the progress page or finishes. On the progress page, back raises a stop warning
 * dialog whose stop button runs CancelBackupTask. Lifecycle calls and non-login activity results
 * are forwarded to the current page.
 */
package com.cyrero.contacts.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.main.ui.SafeBoxMainActivity;
import com.drarivik.cmbackupsdk.phototrims.TaskStatus;
import com.drarivik.cmbackupsdk.phototrims.report.TrimSourceState;
import com.drarivik.cmbackupsdk.phototrims.ui.UserWebLoginActivity;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntryStub;
import com.drarivik.cyrero.activity.scan.LocalScanHelper;
import com.drarivik.cyrero.ui.dialog2.TokenErrorDialog;
import com.drarivik.cyrero.ui.dialog.LoadingView;
import com.cyrero.contacts.report.ContactsActionReport;
import com.cyrero.contacts.report.ContactsBackupResultReport;
import com.cyrero.contacts.report.ContactsPageShowReport;
import com.cyrero.contacts.ui.navigation.PageNavigator;
import com.cyrero.photo.PhotoTrimHelper;

import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.ui.TypefacedTextView;
import ks.cm.antivirus.main.GlobalPref;

public class ContactsActivity extends KsBaseActivity
		implements View.OnClickListener,PageNavigator{

	/**
	 * Page type keys for gotoPage and mPageList; PAGE_BACKUP_NO_PAGE has no page, so getPage
	 * returns null and nothing is shown or hidden for it.
	 */
	public static final int PAGE_BACKUP_NO_PAGE = 0;
	public static final int PAGE_BACKUP_PROCESS = 1;
	public static final int PAGE_BACKUP_RESULT = 2;

	/**
	 * Entry sources, read from KEY_EXTRAS_ACTION into mEnteranceSource; 4, 5 and 6 make
	 * isOnlyFinish true, and 3 sets the trim source type in initData.
	 */
	public static final byte ACTION_FROM_LOGIN_SUCCESS = 1;
	public static final byte ACTION_FROM_HAS_LOGINED = 2;
	public static final byte ACTION_FROM_NOTIFICATION = 3;// 从通知栏进入
	public static final byte ACTION_FROM_SCANMAIN_RESULT_PAGE = 4;
	public static final byte ACTION_FROM_SAFE_BOX_DRAWER = 5;
	public static final byte ACTION_FROM_SAFE_BOX_CONTACT_CLOUD_DETIAL = 6;// 保险箱联系人云空间详情页面
	public static final byte ACTION_FROM_HAS_NOT_LOGINED = 7;

	public static final String KEY_EXTRAS_ACTION = "extras_action";

	private int mPrevPageType = PAGE_BACKUP_NO_PAGE;
	private int mCurrentPageType = PAGE_BACKUP_NO_PAGE;
	
	private ContactBackupFragment mPageContactsProcessing;
	private ContactsResultView mPageContactsDone;
	private CancelBackupTask mCancelTask;

	private TypefacedTextView mTitleTextView;
	private Dialog mStopBackupWarnningDialog;
	private final SparseArray<ContactsPage> mPageList = new SparseArray<ContactsPage>();
	private byte mEnteranceSource = 0;
	private boolean mIsRetried;
	private LoadingView mLoading = null;
	private TokenErrorDialog mTokenErrorDialog = null;
	private LoginResultReceiver mLoginReceiver = null;
	/**
	 * Set only when the login screen is scheduled, so onDestroy can drop the pending Runnable if
	 * the activity dies before the delay ends.
	 */
	private Handler mLoginHandler = null;
	
	/**
	 * Does nothing for a null context or when LocalScanHelper.cannotOperate reports true; the
	 * entry ID travels as a byte extra under KEY_EXTRAS_ACTION.
	 */
	public static void startContactsActivityIfWifiAvaible(Context context,
			byte mEntryID) {
		if (context != null && !LocalScanHelper.cannotOperate(context)) {
			Intent intentContact = new Intent(context, ContactsActivity.class);
			intentContact.putExtra(ContactsActivity.KEY_EXTRAS_ACTION,
					mEntryID);
			context.startActivity(intentContact);
		}
	}
	
	/**
	 * Same checks as the plain starter, but the context is cast to Activity so the caller gets
	 * onActivityResult with requestCode; a non-Activity context throws ClassCastException.
	 */
	public static void startContactsActivityForResultIfWifiAvaible(Context context,
			final int requestCode, byte mEntryID) {

		if (context != null && !LocalScanHelper.cannotOperate(context)) {
			Intent intentContact = new Intent(context, ContactsActivity.class);
			intentContact.putExtra(ContactsActivity.KEY_EXTRAS_ACTION,
					mEntryID);
			((Activity) context).startActivityForResult(intentContact, requestCode);
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning early skips initData, so no receiver is registered, and onDestroy then finds
		// mLoginReceiver null and unregisters nothing.
		if (LocalScanHelper.cannotOperate(this)) {
            finish();
			return;
        }

		setContentView(R.layout.intl_activity_layout_bak_contacts_root);
		initData();
		// initView must run before gotoPage, which needs the title view and both page objects.
		initView();

		if (CmbSdkPrefs.getInstance().isPhototrimLoggedIn()) {
			gotoPage(PAGE_BACKUP_PROCESS);
			if (!GlobalPref.getInstance().hasEnteredContactsBackup()) {
				GlobalPref.getInstance().setEnteredContactsBackup(true);
			}
		} else {
		    PhotoTrimHelper.applyCloudConfig();
		    // 未登录，弹登录框
		    int delay = CmbSdkPrefs.getInstance().getShowLoginDialogDelayMillisInBackupContacts();
		    mLoginHandler = new Handler();
		    mLoginHandler.postDelayed(new Runnable(){
		        @Override
		        public void run() {
                    startLogin();
                }}, delay
		    );
		} 

		WebEntryStub.onPrepare(this);
	}
	
	private void initData() {
		final Intent intent = getIntent();
		if (intent != null) {
			mEnteranceSource = intent.getByteExtra(KEY_EXTRAS_ACTION,
					(byte) 0);
			ContactsBackupResultReport.getInstance().setBackupSource(
					mEnteranceSource);

			if (mEnteranceSource == ACTION_FROM_NOTIFICATION) {
				TrimSourceState
						.setSourceType(3);
			}
		}
		mLoading = new LoadingView(this);
		registerLoginReceiver();
	}

	private void initView() {
		mTitleTextView = (TypefacedTextView) findViewById(R.id.title_view);
		mTitleTextView.setText(R.string.backup_contacts_process_top_title);
		geTitleBackBtn().setOnClickListener(this);

		mPageContactsProcessing = new ContactBackupFragment(this, this);
		mPageContactsDone = new ContactsResultView(this, this);
		mPageList.append(PAGE_BACKUP_PROCESS, mPageContactsProcessing);
		mPageList.append(PAGE_BACKUP_RESULT, mPageContactsDone);
	}

	/**
	 * Uses request code 16, which onActivityResult treats as a login result together with 17.
	 */
	final void startLogin() {
		startActivityForResult(UserWebLoginActivity.buildIntent(this),
				16);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	public void setRetried(final boolean isRetried) {
		this.mIsRetried = isRetried; 
	}
	
	public boolean isRetried() {
		return mIsRetried;
	}
	
	@Override
	public int[] getBackgroundViewId() {
		return new int[] { R.id.root_layout };
	}
	public View getMainTitleLayout(){
		return findViewById(R.id.title_layout);
	}
	public TextView getMainTitleTv(){
		return (TextView)findViewById(R.id.title_view);
	}
	
	public View geTitleBackBtn(){
		return findViewById(R.id.contact_backup_back);  
	}


	@Override
	public void gotoPage(int pageType) {
		gotoPage(pageType, false);
	}

	/**
	 * Skips a jump to the page already current unless ignoreDuplicateJump is true; a forced jump
	 * to the same page makes from and to the same object, and ContactsPage's mShown guard turns
	 * the hide and show into onHide followed by onShow.
	 */
	public void gotoPage(int pageType,boolean ignoreDuplicateJump) {
		if ((pageType != mCurrentPageType) || ignoreDuplicateJump) { // 页面跳转过滤
			mPrevPageType = mCurrentPageType;
			mCurrentPageType = pageType;
			final ContactsPage fromPage = getPage(mPrevPageType);
			final ContactsPage toPage = getPage(mCurrentPageType);

			if (fromPage != null) {
				fromPage.hide();
			}
			if (toPage != null) {
				toPage.show();
			}

			// Any page type other than PAGE_BACKUP_PROCESS, including PAGE_BACKUP_NO_PAGE, gets
			// the result title.
			int resId=R.string.backup_contacts_process_top_title;
			if(pageType==PAGE_BACKUP_PROCESS){
				resId=R.string.backup_contacts_process_top_title;
			}else{
				resId=R.string.backup_contacts_result_top_title;
			}
			mTitleTextView.setText(resId); 
			
			// Closes a stop warning dialog that is still open when the result page arrives.
			if (pageType == PAGE_BACKUP_RESULT) {
				if (isWarnningDialogShowing()) {
					dismissWarnningDialog();
				}
			}
		}
	}

	/**
	 * Maps a page type to one of the two page objects made in initView; any other type, or a call
	 * before initView, yields null.
	 */
	public ContactsPage getPage(int pageType) {
		ContactsPage page = null;
		switch (pageType) {
		case PAGE_BACKUP_PROCESS:
			page = mPageContactsProcessing;
			break;
		case PAGE_BACKUP_RESULT:
			page = mPageContactsDone;
			break;
		default:
			page = null;
		}

		return page;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 16 and 17 are login results: RESULT_OK opens the progress page and records
		// that contacts backup was entered, and any other result code finishes the activity. All
		// other request codes go to the current page, if there is one.
		if (requestCode == 16
						|| requestCode == 17) {
				if (resultCode == RESULT_OK) {
					gotoPage(PAGE_BACKUP_PROCESS);
							if (!GlobalPref.getInstance().hasEnteredContactsBackup()) {
								GlobalPref.getInstance().setEnteredContactsBackup(true);
							}
				} else {
					finish();
				}
		} else if (mPageList != null
				&& mPageList.get(mCurrentPageType) != null) {
			mPageList.get(mCurrentPageType).handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPageList != null && mPageList.get(mCurrentPageType) != null) {
			mPageList.get(mCurrentPageType).onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPageList != null && mPageList.get(mCurrentPageType) != null) {
			mPageList.get(mCurrentPageType).onPause();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_backup_back:
			// On the progress page the back button sends an action report and asks for
			// confirmation; on other pages it leaves the same way CancelBackupTask does after
			// cancelling.
			if (isProcessPage()) {
				// 回退，弹询问框
				ContactsActionReport.getInstance().setPageSource(
						(byte) 4);
				ContactsActionReport.getInstance().setUserAction(
						(byte) 2);
				ContactsActionReport.getInstance().report();
				showWarnningDialog();
			} else if (isOnlyFinish()) {
				setResult(RESULT_OK);
				finish();
			} else {
				exitToMainActivity();
			}
			break;
		// Both buttons of the stop warning dialog share this listener: stop cancels the backup
		// through CancelBackupTask, and continue only closes the dialog and reports.
		case R.id.stop_backup_warner_stop_btn:
			startCancelAllTask();
			break;
		case R.id.stop_backup_warner_continue_btn:
			dismissWarnningDialog();
			ContactsActionReport.getInstance().setPageSource(
					(byte) 5);
			ContactsActionReport.getInstance().setUserAction(
					(byte) 3);
			ContactsActionReport.getInstance().report();
			break;
		default:
			break;
		}
	}

	// 停止上传任务
	private void startCancelAllTask() {
		if (isGetDatasTaskRunning()) {
			mCancelTask.cancel(true);
			mCancelTask = null;
		}
		if (mCancelTask == null) {
			mCancelTask = new CancelBackupTask(this);
		}
		mCancelTask.execute();

	}

	private boolean isGetDatasTaskRunning() {
		return mCancelTask != null
				&& !mCancelTask.isCancelled()
				&& mCancelTask.getStatus() == TaskStatus.RUNNING;
	}

	/**
	 * Called by LoginResultReceiver when a login broadcast reports result 0; it only closes the
	 * token error dialog.
	 */
	final void loginSuccess() {
		closeTokenErrorDialog();
	}
	
	public void showTokenErrorDialog() {
		if (mTokenErrorDialog == null) {
			mTokenErrorDialog = new TokenErrorDialog();
		}
		mTokenErrorDialog.show(this, (byte)2);
	}
	
	private void closeTokenErrorDialog() {
		if (mTokenErrorDialog != null) {
			mTokenErrorDialog.dismiss();
			mTokenErrorDialog = null;
		}
	}
	
	private void registerLoginReceiver() {
		if (mLoginReceiver == null) {
			mLoginReceiver = new LoginResultReceiver(this);
		}
		// Listens for the login result broadcast action; unregisterLoginReceiver in onDestroy is
		// the matching call.
		registerReceiver(mLoginReceiver, new IntentFilter("com.cms.cmbsdk.login.result"));
	}
	
	private void unregisterLoginReceiver() {
		if (mLoginReceiver != null) {
			unregisterReceiver(mLoginReceiver);
			mLoginReceiver = null;
		}
	}
	
	public final void showLoading(String prompt) {
		if (mLoading != null) {
			mLoading.showMessage(1, prompt);
		}
	}

	public final void hideLoading() {
		if (mLoading != null) {
			mLoading.hide();
		}
	}
	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button branch in onClick; the key event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isProcessPage()) {
				// 回退，弹询问框
				ContactsActionReport.getInstance().setPageSource(
						(byte) 4);
				ContactsActionReport.getInstance().setUserAction(
						(byte) 2);
				ContactsActionReport.getInstance().report();
				showWarnningDialog();
			} else if (isOnlyFinish()) {
				setResult(RESULT_OK);
				finish();
			} else {
				exitToMainActivity();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showWarnningDialog() {
		// Skipped while the activity is finishing; the dialog view is inflated once, on first use,
		// and its stop and continue buttons route to onClick.
		if (!isFinishing()) {
			ContactsPageShowReport.getInstance().setPageShow(5);
			ContactsPageShowReport.getInstance().report();
			if (mStopBackupWarnningDialog == null) {
				mStopBackupWarnningDialog = new Dialog(this,
						R.style.AlertDialog);
				View dialogView = LayoutInflater.from(this).inflate(
						R.layout.intl_dialog_stop_backup_warner, null);
				Button mWarnnerStop = (Button) dialogView
						.findViewById(R.id.stop_backup_warner_stop_btn);
				mWarnnerStop.setOnClickListener(this);
				Button mWarnnerContinue = (Button) dialogView
						.findViewById(R.id.stop_backup_warner_continue_btn);
				mWarnnerContinue.setOnClickListener(this);
				mStopBackupWarnningDialog.setContentView(dialogView);
			}
			if(!isFinishing()){
				mStopBackupWarnningDialog.show();
			}
		}
	}
	
	/**
	 * Leaves for the app's main screen, the safe box, as the launcher opens it.
	 */
	final void exitToMainActivity() {
		SafeBoxMainActivity.startSafeBoxMainActivity(this);
		finish();
	}

	private boolean isWarnningDialogShowing() {
		if (mStopBackupWarnningDialog != null) {
			return mStopBackupWarnningDialog.isShowing();
		}
		return false;
	}

	final void dismissWarnningDialog() {
		if (mStopBackupWarnningDialog != null) {
			mStopBackupWarnningDialog.dismiss();
		}
	}

	private boolean isProcessPage() {
		return mCurrentPageType == PAGE_BACKUP_PROCESS;
	}

	/**
	 * True for entry sources 4, 5 and 6; leaving then sets RESULT_OK and finishes instead of
	 * opening the main screen.
	 */
	final boolean isOnlyFinish() {
		return mEnteranceSource == ACTION_FROM_SCANMAIN_RESULT_PAGE
				|| mEnteranceSource == ACTION_FROM_SAFE_BOX_DRAWER
				|| mEnteranceSource == ACTION_FROM_SAFE_BOX_CONTACT_CLOUD_DETIAL;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLoginHandler != null) {
			mLoginHandler.removeCallbacksAndMessages(null);
		}
		dismissWarnningDialog();
		unregisterLoginReceiver();
		// Only the current page gets onDestroy; the other page object receives no destroy call
		// here.
		if (mPageList != null && mPageList.get(mCurrentPageType) != null) {
			mPageList.get(mCurrentPageType).onDestroy();
		}
	}

}
