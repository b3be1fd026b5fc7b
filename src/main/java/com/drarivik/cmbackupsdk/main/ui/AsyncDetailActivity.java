/*
 * Drives a two-page screen for photo backup and restore tasks. Page 0 holds the running task list
 * and page 1 holds the finished-task history, with a tab header, title bar, popup menu and bottom
 * button bar around the pager. The two page fragments report progress and state through listener
 * fields, and those listeners update the tab counts, the shared task status and the bottom bar.
 * The task status also decides what the popup menu and the tabs show. On the way out, the activity
 * can send the user through one or more system screens to change the default SMS app, chaining
 * startActivityForResult and onActivityResult until the list of candidate apps runs out.
 * refreshLanguage must run initView before initData, because initData uses the views that initView
 * finds.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cleanmaster.security.util.NetworkUtil;
import com.drarivik.backupforantitheft.MobileNetWarning;
import com.drarivik.backupforantitheft.NetWarningCallback;
import com.drarivik.c.layout.LocaleInfo;
import com.drarivik.cleanmaster.toast.ToastUtil;
import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.ViewStyleResourceIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.notify.UserOperationBehaviorStat;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ResultCallback;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultHomeReport;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultReport;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultTaskStat;
import com.drarivik.cmbackupsdk.phototrims.report.FindPhoneSet23gReport;
import com.drarivik.cmbackupsdk.phototrims.report.LoginStats;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.prompt.DialogCallback;
import com.drarivik.cyrero.prompt.PromptDialogFragment;
import com.drarivik.cyrero.ui.dialog.LoadingView;
import com.drarivik.cyrero.ui.widget.NoPagingViewPager;
import com.drarivik.cyrero.util.NetworkChecker;
import com.drarivik.cyrero.util.SmsDefaults;

/**
 * Serves as the click listener for every title, bottom and popup button and tells them apart by
 * view id. It also takes selection counts from the history fragment and gets dialog button
 * callbacks from PromptDialogFragment, keyed by dialog id.
 */
public class AsyncDetailActivity extends BaseSafetyLockActivity implements OnClickListener, SelectionCountListener,
		DialogCallback {

	private static final String TAG = "AsyncDetailActivity";
	/**
	 * 标题栏正常状态
	 **/
	private static final int TITLE_BAR_STATE_NORMAL = 1;
	/**
	 * 标题栏选择状态
	 */
	private static final int TITLE_BAR_STATE_SELECT = 2;

	/**
	 * 底部 无任何按钮状态
	 */
	private static final int BOTTOM_BTN_STATE_NONE = 1;
	/**
	 * 底部 批量删除历史状态
	 */
	private static final int BOTTOM_BTN_STATE_DELETE_HISTORY = 4;
	/**
	 * 底部 继续任务状态
	 */
	private static final int BOTTOM_BTN_STATE_CONTINUE_TASK = 5;

	/**
	 * True while the popup start button reads "pause all" and false while it reads "start all".
	 * initMenu and updateViewMenu write it, and onCreate resets it to false.
	 */
	public static boolean BACKUP_STOP_ALL = false;

	/**
	 * Starts at 0, which matches neither title state, so the first showTitleBar call always
	 * applies its view changes.
	 */
	private int mTitleBarState;
	/**
	 * Starts at 0, so the updateViewTab(TAB_TASK) call in initTabHost is not skipped by that
	 * method's early return.
	 */
	private int mSelectedTab;
	private static final int TAB_TASK = 1;
	private static final int TAB_DONE = 2;

	private static final String EXTRA_SOURCE = "extra_source";
	private static final String EXTRA_SHOW_HISTORY = "show_history_list";
	private static final String EXTRA_IS_NEED_TO_RESTORE_DEFAULT_SMS_APP = "is_need_to_restore_default_sms_app";
	/**
	 * When set, every onStateChanged report from the task fragment jumps the pager to the history
	 * page instead of offering the continue button.
	 */
	boolean mIsShowHistoryList = false;
	/**
	 * One-shot flag read from the intent. showMobileNetWorkWarningWhenActivityInit clears it once
	 * the warning has been shown.
	 */
	private boolean mIsNeedShowMobileWarning = false;

	/**
	 * Returns null for a null activity. The two extras are read back by initDatasFromIntent and
	 * getSourceReportValue.
	 */
	public static Intent buildIntent(Activity activity, int fromPage,
			boolean isShowHistoryList) {
		if (activity == null)
			return null;
		Intent intent = new Intent(activity, AsyncDetailActivity.class);
		intent.putExtra(EXTRA_SOURCE, fromPage);
		intent.putExtra(EXTRA_SHOW_HISTORY, isShowHistoryList);
		return intent;
	}

	/**
	 * Puts the same extras as the Activity overload but accepts any Context, and returns null when
	 * that context is null.
	 */
	public static Intent buildIntent(Context context, int fromPage,
			boolean isShowHistoryList) {
		if (context == null)
			return null;
		Intent intent = new Intent(context, AsyncDetailActivity.class);
		intent.putExtra(EXTRA_SOURCE, fromPage);
		intent.putExtra(EXTRA_SHOW_HISTORY, isShowHistoryList);
		return intent;
	}

	/**
	 * Delegates with the SMS-restore extra set to false.
	 */
	public static final void startAsyncDetailActivity(Activity activity,
			int fromPage, boolean isShowHistoryList) {
		startAsyncDetailActivity(activity, fromPage, isShowHistoryList, false);
	}


	/**
	 * Adds the SMS-restore extra on top of buildIntent. Any exception from building or starting
	 * the intent is swallowed, so the caller never sees a failure.
	 */
	public static final void startAsyncDetailActivity(Activity activity,
			int fromPage, boolean isShowHistoryList,
			boolean isNeedToRestoreDefaultSMSApp) {
		if (activity == null)
			return;
		try {
			Intent intent = buildIntent(activity, fromPage, isShowHistoryList);
			intent.putExtra(EXTRA_IS_NEED_TO_RESTORE_DEFAULT_SMS_APP,
					isNeedToRestoreDefaultSMSApp);
			if (intent != null) {
				activity.startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Page 0 is cast to PhotoTrimTaskListFragment and page 1 to TaskListFragment throughout this
	 * class.
	 */
	AsyncDetailPagerAdapter mAdapter;
	ImageButton mIbTitleLeftIcon;
	/**
	 * Format strings that take one integer count for the tab titles. initData loads them, and the
	 * listener callbacks need them, so callbacks that arrive before initData would have no format.
	 */
	String mFormatDoneTab, mFormatTaskTab;
	NoPagingViewPager mViewPager;
	TextView mTvTitle = null;// 标题
	/**
	 * Tag Boolean.TRUE means the next tap selects every history item, and anything else means the
	 * next tap deselects them.
	 */
	TextView mTvMenu = null;// 全选
	ImageButton mMenu = null;
	PopupWindow mPopupMenu = null;
	/**
	 * Tag Boolean.TRUE makes a tap continue the tasks, and Boolean.FALSE makes it call retryFailed
	 * and show the pausing message.
	 */
	private Button mPopupMenuStartButton = null;

	View mViewTabTask = null;
	TextView mViewTabTaskTitle = null;
	View mViewTabTaskUnderLine = null;
	View mViewTabDone = null;
	TextView mViewTabDoneTitle = null;
	View mViewTabDoneUnderLine = null;

	/**
	 * Holds four alternative button layouts, and resetBottomMenuState shows at most one of them.
	 */
	FrameLayout mBottomBtnLayout = null;
	View mCancelLayout = null;
	View mBtnBigCancel = null;
	View mCancelRetryLayout = null;
	View mBtnSmallCancel = null;
	View mBtnRetry = null;
	View mDeleteHistoryLayout = null;
	View mBtnDeleteHistory = null;
	View mBtnCancelHistory = null;
	ViewGroup mBottomBtnContinueLayout = null;
	View mBottomBtnContinue = null;

	LoadingView mLoadingProgress = null;
	private PhotoBackupManager mEngineWrapper = null;
	/**
	 * Set from onStateChanged. continueTask offers the mobile-network warning only while this is
	 * true.
	 */
	boolean mIsBackup = true;
	/**
	 * Starts at 12. The value 10 brings up the continue bar on the task tab, and 10 or 11 make the
	 * popup offer "start all".
	 */
	int mTaskListStatus = 12;
	/**
	 * True while the history list is in multi-select mode. onKeyDown then treats any key as a
	 * request to leave that mode.
	 */
	private boolean mIsCheckingHistory = false;
	/**
	 * Becomes true on the first onStateChanged report. Until then, the history listener leaves the
	 * loading view alone and the back key is not blocked by it.
	 */
	boolean mIsTaskInit = false;
	private int mTaskNum = 0;
	private int mDoneNum = 0;

	/**
	 * setIntent makes later getIntent calls see the new extras. Only the extras and the warning
	 * are re-evaluated: views, adapter and source reports stay as built in onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		initDatasFromIntent();
		showMobileNetWorkWarningWhenActivityInit();
	}

	/**
	 * Shows the warning only when MobileNetWarning.shouldWarn allows it, the manager reports at
	 * least one task and the intent asked for it. If the service is not bound, the error is handed
	 * to the manager and nothing is shown. Passing false reports the pop time as 2.
	 */
	private void showMobileNetWorkWarningWhenActivityInit() {
		if (MobileNetWarning.shouldWarn(AsyncDetailActivity.this)) {
			int count = 0;
			try {
				count = PhotoBackupManager.getInstance().getTaskCount();
			} catch (ServiceNotBoundException e) {
				PhotoBackupManager.getInstance().handleTaskError(e);
				return;
			}
			if (count > 0) {
				if(mIsNeedShowMobileWarning){
					mIsNeedShowMobileWarning = false;
					showMobileNetWorkWarning(false);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The intent must be parsed before the warning check, because the check reads
	 * mIsNeedShowMobileWarning. refreshLanguage(null) builds the whole UI. The final report is
	 * sent only if initSourceReport, or earlier code, set a source.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEngineWrapper = PhotoBackupManager.getInstance();
		initDatasFromIntent();
		showMobileNetWorkWarningWhenActivityInit();
		initSourceReport();
		CloudVaultHomeReport.setSource2(1);
		AsyncDetailActivity.BACKUP_STOP_ALL = false;
		refreshLanguage(null);
		if (CloudVaultReport.getInstance().isSourceSet()) {
			CloudVaultReport.getInstance().report();
		}
	}

	/**
	 * Missing extras default to false, so a plain launch shows the task page with no SMS restore
	 * and no warning.
	 */
	private void initDatasFromIntent() {
		Intent inIntent = getIntent();
		if (inIntent != null) {
			mIsShowHistoryList = inIntent.getBooleanExtra(EXTRA_SHOW_HISTORY,
					false);
			mIsNeedToRestoreDefaultSMSApp = inIntent.getBooleanExtra(
					EXTRA_IS_NEED_TO_RESTORE_DEFAULT_SMS_APP, false);
			mIsNeedShowMobileWarning = MobileNetWarning.getWarningExtra(inIntent);
		}
	}

	/**
	 * Maps the launch source onto several report sources. For example, source 5 gives login 4,
	 * home source1 4 and vault 11, while 7 and 8 set only the vault source. Any other value,
	 * including the default 0, only reaches CloudVaultTaskStat.
	 */
	private void initSourceReport() {
		int nSource = getSourceReportValue();

		CloudVaultTaskStat.getInstance().setSource(nSource);

		if (nSource == 5) {
			LoginStats.getInstance().setSource(4);
			CloudVaultHomeReport.setSource1(4);
			CloudVaultReport.getInstance().setSource(11);
		} else if (nSource == 6) {
			LoginStats.getInstance().setSource(5);
			CloudVaultHomeReport.setSource1(5);
			CloudVaultReport.getInstance().setSource(8);
		} else if (nSource == 7) {
			CloudVaultReport.getInstance().setSource(9);
		} else if (nSource == 8) {
			CloudVaultReport.getInstance().setSource(10);
		}
	}

	/**
	 * Returns 0 when there is no intent or the extra is missing.
	 */
	private int getSourceReportValue() {
		Intent inIntent = getIntent();
		int source = 0;
		if (inIntent != null) {
			source = inIntent.getIntExtra(EXTRA_SOURCE, 0);
		}
		return source;
	}

	/**
	 * Re-inflates the layout and rebuilds everything. Each call creates a fresh pager adapter and
	 * a fresh dialog fragment and drops the popup-free view references from before.
	 */
	@Override
	protected void refreshLanguage(LocaleInfo locale) {
		Logger.info(LogModule.toulan, "[refreshLanguage]");
		setContentView(LayoutResourceIds.photostrim_tag_activity_async_detail);
		initView();
		initData();
	}

	/**
	 * The initTabHost call inside initView has just set mSelectedTab to TAB_TASK, so the pager
	 * starts on page 0 here. The dialog fragment is made non-cancelable and is shared with
	 * NetworkChecker. Tab titles start from mTaskNum and mDoneNum until the listeners push real
	 * counts.
	 */
	private void initData() {
		mAdapter = new AsyncDetailPagerAdapter(this, getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);

		mViewPager.setCurrentItem(TAB_TASK == mSelectedTab ? 0 : 1, false);
		mDialogs = PromptDialogFragment.newInstance(getSupportFragmentManager());
		mActionGuardHelper = new NetworkChecker(this, mDialogs);
		mDialogs.setCancelable(false);
		mFormatDoneTab = getResources().getString(CmBackupSdkResourceIds.photostrim_tag_str_async_view_tab_title_done);
		mFormatTaskTab = getResources().getString(CmBackupSdkResourceIds.photostrim_tag_str_async_view_tab_title_task);
		String strTaskNum = String.format(mFormatTaskTab, mTaskNum);
		mViewTabTaskTitle.setText(strTaskNum);
		String strDoneNum = String.format(mFormatDoneTab, mDoneNum);
		mViewTabDoneTitle.setText(strDoneNum);
	}

	/**
	 * The bottom-bar views are looked up before initTabHost because initTabHost calls
	 * updateViewTab, which calls resetBottomMenuState on them. The page listener keeps the tab
	 * highlight in step with swipes and closes the popup on each page change. The loading view is
	 * shown until a task listener callback hides it.
	 */
	private void initView() {
		mIbTitleLeftIcon = (ImageButton) findViewById(ViewIds.custom_title_btn_left);
		mIbTitleLeftIcon.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(ViewIds.custom_title_label);
		mTvTitle.setText(CmBackupSdkResourceIds.photostrim_tag_str_async_view_title);
		mTvMenu = (TextView) findViewById(ViewIds.text_menu);
		mMenu = (ImageButton) findViewById(ViewIds.normal_menu);
		mTvTitle.setOnClickListener(this);
		mTvMenu.setOnClickListener(this);
		mMenu.setOnClickListener(this);

		mBottomBtnLayout = (FrameLayout) findViewById(ViewIds.extended_layout);
		mCancelLayout = mBottomBtnLayout
				.findViewById(ViewIds.bottom_btn_big_cancel_layout);
		mBtnBigCancel = mBottomBtnLayout
				.findViewById(ViewIds.bottom_btn_big_cancel);
		mCancelRetryLayout = mBottomBtnLayout
				.findViewById(ViewIds.bottom_btn_cancel_retry_layout);
		mBtnSmallCancel = mBottomBtnLayout
				.findViewById(ViewIds.bottom_btn_small_cancel);
		mBtnRetry = mBottomBtnLayout.findViewById(ViewIds.bottom_btn_retry);
		mDeleteHistoryLayout = mBottomBtnLayout
				.findViewById(ViewIds.bottom_btn_delete_history_layout);
		mBtnDeleteHistory = mBottomBtnLayout
				.findViewById(ViewIds.bottom_btn_delete_history);
		mBtnCancelHistory = mBottomBtnLayout
				.findViewById(ViewIds.bottom_btn_cancel_history);
		mBottomBtnContinueLayout = (ViewGroup) mBottomBtnLayout
				.findViewById(ViewIds.bottom_btn_continue_task_layout);
		mBottomBtnContinue = mBottomBtnLayout
				.findViewById(ViewIds.bottom_btn_continue_task);
		mBtnBigCancel.setOnClickListener(this);
		mBtnSmallCancel.setOnClickListener(this);
		mBtnRetry.setOnClickListener(this);
		mBtnDeleteHistory.setOnClickListener(this);
		mBtnCancelHistory.setOnClickListener(this);
		mBottomBtnContinue.setOnClickListener(this);
		resetBottomMenuState(BOTTOM_BTN_STATE_NONE, false);

		initTabHost();
		mViewPager = (NoPagingViewPager) findViewById(ViewIds.view_pager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int index) {
				if (index == 0) {
					updateViewTab(TAB_TASK);
				} else if (index == 1) {
					updateViewTab(TAB_DONE);
				}
				if (mPopupMenu != null) {
					mPopupMenu.dismiss();
				}
			}
		});

		mLoadingProgress = new LoadingView(this);
		mLoadingProgress.showMessageRes(1, CmBackupSdkResourceIds.str_loading);
	}

	/**
	 * A tab tap highlights that tab and smooth-scrolls the pager. showTitleBar removes this
	 * listener while history selection is active.
	 */
	OnClickListener mTabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mViewTabTask) {
				updateViewTab(TAB_TASK);
				mViewPager.setCurrentItem(0, true);
			} else if (v == mViewTabDone) {
				updateViewTab(TAB_DONE);
				mViewPager.setCurrentItem(1, true);
			}
		}
	};

	/**
	 * NONE hides only the outer container and leaves the children as they were. The other two
	 * states show the container with exactly one child layout visible. INVISIBLE, not GONE, is
	 * used for the siblings inside the FrameLayout. Unknown states change nothing.
	 */
	void resetBottomMenuState(int targetState, boolean isAnimation) {
		switch (targetState) {
		case BOTTOM_BTN_STATE_NONE:
			mBottomBtnLayout.setVisibility(View.GONE);
			break;
		case BOTTOM_BTN_STATE_DELETE_HISTORY:
			mBottomBtnLayout.setVisibility(View.VISIBLE);
			mCancelLayout.setVisibility(View.INVISIBLE);
			mCancelRetryLayout.setVisibility(View.INVISIBLE);
			mDeleteHistoryLayout.setVisibility(View.VISIBLE);
			mBottomBtnContinueLayout.setVisibility(View.INVISIBLE);
			break;
		case BOTTOM_BTN_STATE_CONTINUE_TASK:
			mBottomBtnLayout.setVisibility(View.VISIBLE);
			mCancelLayout.setVisibility(View.INVISIBLE);
			mCancelRetryLayout.setVisibility(View.INVISIBLE);
			mDeleteHistoryLayout.setVisibility(View.INVISIBLE);
			mBottomBtnContinueLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives callbacks from the history page. It shows or hides the refresh loading view only
	 * once the task list has reported its first state.
	 */
	TrimActionListener mOnTaskDoneListFragmentTaskListListener = new TrimActionListener() {

		@Override
		public void onCountChanged(int count) {
			String strDoneNum = String.format(mFormatDoneTab, count);
			mViewTabDoneTitle.setText(strDoneNum);
		}

		@Override
		public void onAllSelected() {
			if (mIsTaskInit) {
				mLoadingProgress.showMessageRes(1, CmBackupSdkResourceIds.photostrim_tag_async_done_refreshing_data);
			}
		}

		@Override
		public void onDone() {
			if (mIsTaskInit) {
				mLoadingProgress.hide();
			}
		}
	};

	/**
	 * Receives callbacks from the task page and turns them into tab counts, the shared
	 * mTaskListStatus value and bottom-bar changes.
	 */
	TaskListener mOnTaskListFragmentListener = new TaskListener() {
		@Override
		public void onItemUpdated(int count, TaskItem updateTask) {
			// More than one pager child means the history page's view exists, so the updated task
			// is also passed to the history fragment.
			if ((mViewPager.getChildCount() > 1)) {
				TaskListFragment taskDoneFragment = (TaskListFragment) mAdapter.getFragmentAt(1);
				taskDoneFragment.onTaskAdded(updateTask);
			}
			String strTaskDoing = String.format(mFormatTaskTab, count);
			mViewTabTaskTitle.setText(strTaskDoing);
		}

		@Override
		public void onStateChanged(boolean isBackup, int taskListStatus) {
			mIsBackup = isBackup;
			mTaskListStatus = taskListStatus;
			mIsTaskInit = true;
			mLoadingProgress.hide();
			if (mIsShowHistoryList) {
				updateViewTab(TAB_DONE);
				mViewPager.setCurrentItem(1, false);
			} else if (mTaskListStatus == 10) {
				resetBottomMenuState(BOTTOM_BTN_STATE_CONTINUE_TASK, true);
			}

		}

		// Reloads both pages, skipping any fragment the adapter has not created yet.
		@Override
		public void onRefresh() {
			if (mAdapter != null) {
				android.support.v4.app.Fragment taskFragment = mAdapter
						.getFragmentAt(0);
				if (taskFragment != null) {
					((PhotoTrimTaskListFragment) taskFragment).loadData(true);
				}
				android.support.v4.app.Fragment historyFragment = mAdapter.getFragmentAt(1);
				if (historyFragment != null) {
					((TaskListFragment) historyFragment).refreshList();
				}
			}
		}

		@Override
		public void onStart() {

		}

		// Forces status 10 and shows the continue bar whatever the current tab is.
		@Override
		public void onResume() {
			mLoadingProgress.hide();
			mTaskListStatus = 10;
			resetBottomMenuState(BOTTOM_BTN_STATE_CONTINUE_TASK, true);
		}

		// Clears the task count to 0 and the status to 12, then hides the bottom bar.
		@Override
		public void onStop() {
			mLoadingProgress.hide();
			String strTaskDoing = String.format(mFormatTaskTab, 0);
			mViewTabTaskTitle.setText(strTaskDoing);
			mTaskListStatus = 12;
			resetBottomMenuState(BOTTOM_BTN_STATE_NONE, true);
		}

		// Only an empty selection resets the status and the bar. A non-empty one just hides the
		// loading view.
		@Override
		public void onSelectionChanged(boolean isEmpty) {
			mLoadingProgress.hide();
			if (isEmpty) {
				mTaskListStatus = 12;
				resetBottomMenuState(BOTTOM_BTN_STATE_NONE, true);
			}
		}

		@Override
		public void onProgress(int num) {
			String strTaskDoing = String.format(mFormatTaskTab, num);
			mViewTabTaskTitle.setText(strTaskDoing);
		}

		@Override
		public void onFinish() {
			showChangeSMSAppDialog(false);
		}
	};

	/**
	 * Creates the popup on first use and refreshes its items before every show. The offsets scale
	 * with the menu button: a 100×60 px button places the popup 20 px from the right and 40 px
	 * from the top of the window.
	 */
	private void toggleMenu() {
		if (mPopupMenu == null) {
			initMenu();
		}
		updateViewMenu();
		if (mPopupMenu.isShowing()) {
			mPopupMenu.dismiss();
		} else {
			final int xOffset = mMenu.getWidth() / 5;
			final int yOffset = mMenu.getHeight() * 2 / 3;
			mPopupMenu.showAtLocation(mMenu, Gravity.RIGHT | Gravity.TOP,
					xOffset, yOffset);
			mPopupMenu.update();
		}
	}

	/**
	 * The title bar goes back to normal before the fragment leaves selection, and the flag is
	 * cleared last.
	 */
	private void resetCheckedHistoryStatus() {
		showTitleBar(TITLE_BAR_STATE_NORMAL);
		TaskListFragment taskListFragment = (TaskListFragment) mAdapter.getFragmentAt(mViewPager.getCurrentItem());
		taskListFragment.runSelectedOperation(false);
		mIsCheckingHistory = false;
	}

	/**
	 * Selection mode is entered only if the current fragment accepts it by returning true.
	 */
	private void setCheckedHistoryStatus() {
		TaskListFragment taskListFragment = (TaskListFragment) mAdapter.getFragmentAt(mViewPager.getCurrentItem());
		if (taskListFragment.runSelectedOperation(true)) {
			showTitleBar(TITLE_BAR_STATE_SELECT);
			mIsCheckingHistory = true;
		}
	}

	/**
	 * Dispatches every click by view id. Popup items dismiss the popup before acting, and actions
	 * on the current page check its fragment type first.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == ViewIds.custom_title_btn_left
				|| id == ViewIds.custom_title_label) {
			Logger.info(LogModule.toulan, "custom_title_btn_left");
			// A pending SMS-app restore takes priority over both leaving selection mode and
			// closing the screen.
			if (!showChangeSMSAppDialog(true)) {
				if (mTitleBarState == TITLE_BAR_STATE_SELECT) {
					resetCheckedHistoryStatus();
				} else {
					isInitiativeHideActivity = true;
					goToBack();
				}
			}
		} else if (id == ViewIds.text_menu) {
			Logger.info(LogModule.toulan, "text_menu");
			// The tag is compared by identity, which works because only the Boolean.TRUE and
			// Boolean.FALSE constants are ever stored. A null tag takes the deselect branch.
			final Object tag = v.getTag();
			if (tag == Boolean.TRUE) {
				TaskListFragment fragment = (TaskListFragment) mAdapter.getFragmentAt(mViewPager.getCurrentItem());
				fragment.selectAllItems();
				mTvMenu.setText(CmBackupSdkResourceIds.photostrim_tag_str_async_view_menu_title_cancelselected);
				v.setTag(Boolean.FALSE);
			} else {
				TaskListFragment fragment = (TaskListFragment) mAdapter.getFragmentAt(mViewPager.getCurrentItem());
				fragment.deselectAllItems();
				mTvMenu.setText(CmBackupSdkResourceIds.photostrim_tag_str_async_view_menu_title_allselect);
				v.setTag(Boolean.TRUE);
			}
		} else if (id == ViewIds.normal_menu) {
			Logger.info(LogModule.toulan, "normal_menu");
			toggleMenu();
		} else if (id == ViewIds.menu_start_all) {
			Logger.info(LogModule.toulan, "menu_start_all");
			mPopupMenu.dismiss();
			// Tag TRUE goes through continueTask with its network checks and records click 2.
			// Otherwise retryFailed runs, records click 1 and shows the pausing message only when
			// it returns true.
			android.support.v4.app.Fragment fragment = mAdapter.getFragmentAt(mViewPager.getCurrentItem());
			if (fragment instanceof PhotoTrimTaskListFragment) {
				PhotoTrimTaskListFragment taskListFragment = (PhotoTrimTaskListFragment) fragment;
				final Object tag = v.getTag();
				if (tag == Boolean.TRUE) {
					continueTask(taskListFragment);
					CloudVaultTaskStat.getInstance().setClick(2);
				} else {
					boolean ret = taskListFragment.retryFailed();
					if (ret) {
						mLoadingProgress.showMessageRes(1, CmBackupSdkResourceIds.photostrim_tag_async_pausing);
					}
					CloudVaultTaskStat.getInstance().setClick(1);
				}
			}
		} else if (id == ViewIds.menu_cancel_all) {
			Logger.info(LogModule.toulan, "menu_cancel_all");
			mPopupMenu.dismiss();
			android.support.v4.app.Fragment fragment = mAdapter.getFragmentAt(mViewPager.getCurrentItem());
			if (fragment instanceof PhotoTrimTaskListFragment) {
				PhotoTrimTaskListFragment taskListFragment = (PhotoTrimTaskListFragment) fragment;
				// The canceling message appears only if the fragment reports that the cancel
				// started. Click 3 is recorded either way.
				boolean ret = taskListFragment.cancelTask();
				if (ret) {
					mLoadingProgress.showMessageRes(1, CmBackupSdkResourceIds.photostrim_tag_async_canceling);
				}
				CloudVaultTaskStat.getInstance().setClick(3);
			}
		} else if (id == ViewIds.menu_delete_history) {
			Logger.info(LogModule.toulan, "menu_delete_history");
			mPopupMenu.dismiss();
			android.support.v4.app.Fragment fragment = mAdapter
					.getFragmentAt(mViewPager.getCurrentItem());
			if (fragment instanceof TaskListFragment) {
				setCheckedHistoryStatus();
			}
		} else if (id == ViewIds.bottom_btn_retry) {
			Logger.info(LogModule.toulan, "bottom_btn_retry");
		} else if (id == ViewIds.bottom_btn_delete_history) {
			Logger.info(LogModule.toulan, "bottom_btn_delete_history");
			// Deletion always targets page 1, the history fragment, whatever page is current.
			TaskListFragment taskListFragment = (TaskListFragment) mAdapter.getFragmentAt(1);
			taskListFragment.deleteSelectedItems();
			resetCheckedHistoryStatus();
		} else if (id == ViewIds.bottom_btn_cancel_history) {
			Logger.info(LogModule.toulan, "bottom_btn_cancel_history");
			resetCheckedHistoryStatus();
		} else if (id == ViewIds.bottom_btn_continue_task) {
			Logger.info(LogModule.toulan, "bottom_btn_continue_task");
			android.support.v4.app.Fragment fragment = mAdapter.getFragmentAt(mViewPager.getCurrentItem());
			if (fragment instanceof PhotoTrimTaskListFragment) {
				PhotoTrimTaskListFragment taskListFragment = (PhotoTrimTaskListFragment) fragment;
				continueTask(taskListFragment);
			}
		}
	}

	/**
	 * Nothing happens unless NetworkChecker reports a network. For a backup that triggers the
	 * mobile warning, the warning dialog takes over and its onBackup callback starts the tasks.
	 * Otherwise the tasks restart directly, and the starting message appears only when the restart
	 * succeeded and the network is still up.
	 */
	private void continueTask(PhotoTrimTaskListFragment taskListFragment) {
		if (mActionGuardHelper.checkNetworkAvailable()) {
			if (MobileNetWarning.shouldWarn(AsyncDetailActivity.this)
					&& mIsBackup) {
				showMobileNetWorkWarning(true);
			} else {
				boolean ret = taskListFragment.retryFailedWith(false);
				if (ret && NetworkUtil.isNetworkAvailable(this)) {
					mLoadingProgress.showMessageRes(1, CmBackupSdkResourceIds.photostrim_tag_async_starting);
				}
			}
		}
	}

	/**
	 * is_continue records where the warning came from: true means from a continue action and false
	 * means from screen start. Nothing is shown while the activity is finishing. Cancelling only
	 * reports, while confirming reports and then starts all tasks.
	 */
	private void showMobileNetWorkWarning(final boolean is_continue) {
		if (!isFinishing()) {
			MobileNetWarning.showWarningDialog(this, new NetWarningCallback() {

				@Override
				public void onCancelled(boolean isCheck) {
					byte state = FindPhoneSet23gReport.encodeState(isCheck,
							false);
					reportMobileNetWorkWarning(is_continue, state);
				}

				@Override
				public void onBackup(boolean isCheck) {
					byte state = FindPhoneSet23gReport.encodeState(isCheck,
							true);
					reportMobileNetWorkWarning(is_continue, state);
					startAllTasks(true);
				}
			});
		}
	}

	final void reportMobileNetWorkWarning(boolean is_continue, byte state) {
		FindPhoneSet23gReport report = new FindPhoneSet23gReport();
		// Pop time 1 marks a warning raised by a continue action, and 2 marks one raised at screen
		// start.
		report.setPopTime(is_continue ? (byte) 1 : (byte) 2);
		report.setUserClick(state);
		report.report();
	}

	/**
	 * Brings the home screen forward in a new task, leaving this activity in its back stack.
	 * Positive button 1023 uses it.
	 */
	public void switchToBackground() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	/**
	 * Both tab views contain children with the same ids, so each lookup is scoped to its own tab
	 * view.
	 */
	private void initTabHost() {
		mViewTabTask = findViewById(ViewIds.tab_task);
		mViewTabDone = findViewById(ViewIds.tab_done);

		mViewTabTaskTitle = (TextView) mViewTabTask
				.findViewById(ViewIds.title_label);
		mViewTabTaskUnderLine = mViewTabTask.findViewById(ViewIds.underline);
		mViewTabDoneTitle = (TextView) mViewTabDone
				.findViewById(ViewIds.title_label);
		mViewTabDoneUnderLine = mViewTabDone.findViewById(ViewIds.underline);

		setOnTabClickListener();

		updateViewTab(TAB_TASK);
	}

	private void resetOnTabClickListener() {
		mViewTabTask.setOnClickListener(null);
		mViewTabDone.setOnClickListener(null);
	}

	private void setOnTabClickListener() {
		mViewTabTask.setOnClickListener(mTabClickListener);
		mViewTabDone.setOnClickListener(mTabClickListener);
	}

	/**
	 * Returns early for the tab already selected, so repeated calls from swipes and taps do not
	 * redo the styling. For example, selecting the task tab with status 10 shows the continue bar,
	 * and selecting the history tab always hides it.
	 */
	final void updateViewTab(final int index) {

		if (index == mSelectedTab) {
			return;
		}
		mSelectedTab = index;

		// our tab select process
		if (index == TAB_TASK) {
			mViewTabTaskTitle.setTextColor(getResources().getColor(ColorResources.white));
			mViewTabDoneTitle.setTextColor(getResources().getColor(ColorResources.tab_text_unselected));
			mViewTabTaskUnderLine.setVisibility(View.VISIBLE);
			mViewTabDoneUnderLine.setVisibility(View.INVISIBLE);
			if (mTaskListStatus == 10) {
				resetBottomMenuState(BOTTOM_BTN_STATE_CONTINUE_TASK, false);
			} else {
				resetBottomMenuState(BOTTOM_BTN_STATE_NONE, false);
			}
		} else if (index == TAB_DONE) {
			mViewTabDoneTitle.setTextColor(getResources().getColor(ColorResources.white));
			mViewTabTaskTitle.setTextColor(getResources().getColor(ColorResources.tab_text_unselected));
			mViewTabDoneUnderLine.setVisibility(View.VISIBLE);
			mViewTabTaskUnderLine.setVisibility(View.INVISIBLE);
			resetBottomMenuState(BOTTOM_BTN_STATE_NONE, false);
		}
	}

	/**
	 * The local mMenu is the PopupWindow and not the menu-button field. The popup is focusable so
	 * that the key listener on its content view receives key events.
	 */
	private PopupWindow createPopupMenuWindow(final Context context) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View menu = inflater
				.inflate(
						LayoutResourceIds.photostrim_tag_layout_menu_async_activity,
						null);

		PopupWindow mMenu = new PopupWindow(menu, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		mMenu.setAnimationStyle(ViewStyleResourceIds.PhotosTrimMenuShow);
		mMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mMenu.setTouchable(true);
		mMenu.setOutsideTouchable(true);

		menu.setFocusableInTouchMode(true);

		// Touches that reach the content view itself, outside any button, close the popup and are
		// consumed. Buttons receive their own clicks first.
		menu.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (mPopupMenu != null && mPopupMenu.isShowing()) {
					mPopupMenu.dismiss();
				}
				return true;
			}
		});

		menu.setOnKeyListener(new OnKeyListener() {

			// Kept per popup instance, and 0 means no menu press has been seen yet.
			private long lastMenuKeyTime = 0;

			@Override
			public boolean onKey(View view, int keyCode,
					KeyEvent event) {

				boolean ret = false;

				final long current = System.currentTimeMillis();

				// A menu press within 200 ms of the previous one does not dismiss, and menu presses
				// are always consumed; back presses dismiss but are not consumed.
				if ((keyCode == KeyEvent.KEYCODE_MENU)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					// For example, a press at 1000 ms dismisses the popup. A second press at 1150
					// ms is within 200 ms, so it is ignored but still moves the timestamp forward.
					if ((lastMenuKeyTime == 0) || current - lastMenuKeyTime > 200) {
						if (mPopupMenu.isShowing()) {
							mPopupMenu.dismiss();
						}
					}
					lastMenuKeyTime = current;
					ret = true;
				} else if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (mPopupMenu.isShowing()) {
						mPopupMenu.dismiss();
					}
				}
				return ret;
			}
		});

		mMenu.update();

		return mMenu;
	}

	/**
	 * The start button begins in the "pause all" state. toggleMenu calls updateViewMenu right
	 * after, which corrects it for the current tab and status.
	 */
	private void initMenu() {
		mPopupMenu = createPopupMenuWindow(this);

		{
			mPopupMenuStartButton = (Button) mPopupMenu.getContentView().findViewById(ViewIds.menu_start_all);
			mPopupMenuStartButton.setOnClickListener(this);
			mPopupMenuStartButton.setText(CmBackupSdkResourceIds.photostrim_tag_str_async_view_menu_pause_all);
			mPopupMenuStartButton.setTag(Boolean.FALSE);
			BACKUP_STOP_ALL = true;
		}

		{
			mPopupMenu.getContentView().findViewById(ViewIds.menu_cancel_all).setOnClickListener(this);
		}
		{
			mPopupMenu.getContentView().findViewById(ViewIds.menu_delete_history).setOnClickListener(this);
		}

	}

	/**
	 * The literals 1 and 2 match TAB_TASK and TAB_DONE. On the task tab, status 10 or 11 makes the
	 * start button read "start all" with tag TRUE, and any other status makes it read "pause all"
	 * with tag FALSE. The history tab shows only the delete-history item.
	 */
	private void updateViewMenu() {
		if (mPopupMenu != null) {
			if (mSelectedTab == 1) {
				mPopupMenu.getContentView().findViewById(ViewIds.menu_start_all).setVisibility(View.VISIBLE);
				mPopupMenu.getContentView().findViewById(ViewIds.menu_cancel_all).setVisibility(View.VISIBLE);
				mPopupMenu.getContentView().findViewById(ViewIds.menu_delete_history).setVisibility(View.GONE);
				if (mTaskListStatus == 10
						|| mTaskListStatus == 11) {
					mPopupMenuStartButton.setText(CmBackupSdkResourceIds.photostrim_tag_str_async_view_menu_start_all);
					mPopupMenuStartButton.setTag(Boolean.TRUE);
					BACKUP_STOP_ALL = false;
				} else {
					mPopupMenuStartButton.setText(CmBackupSdkResourceIds.photostrim_tag_str_async_view_menu_pause_all);
					mPopupMenuStartButton.setTag(Boolean.FALSE);
					BACKUP_STOP_ALL = true;
				}
			} else if (mSelectedTab == 2) {
				mPopupMenu.getContentView().findViewById(ViewIds.menu_start_all).setVisibility(View.GONE);
				mPopupMenu.getContentView().findViewById(ViewIds.menu_cancel_all).setVisibility(View.GONE);
				mPopupMenu.getContentView().findViewById(ViewIds.menu_delete_history).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * View changes run only on a real state change, but the stored state is always updated.
	 * Selection mode disables paging and tab taps so the selection stays on one page. Leaving it
	 * restores the title and resets the select-all label and tag.
	 */
	private void showTitleBar(int status) {
		if (status == TITLE_BAR_STATE_NORMAL && mTitleBarState != status) {
			mViewPager.setPagingEnabled(true);
			setOnTabClickListener();
			mIbTitleLeftIcon.setImageResource(DrawableIds.title_btn_left_arrow);
			mMenu.setVisibility(View.VISIBLE);
			mTvMenu.setVisibility(View.INVISIBLE);
			mTvTitle.setText(CmBackupSdkResourceIds.photostrim_tag_str_async_view_title);
			mTvMenu.setText(CmBackupSdkResourceIds.photostrim_tag_str_async_view_menu_title_allselect);
			mTvMenu.setTag(Boolean.TRUE);
			resetBottomMenuState(BOTTOM_BTN_STATE_NONE, true);
		} else if (status == TITLE_BAR_STATE_SELECT
				&& mTitleBarState != status) {
			mViewPager.setPagingEnabled(false);
			resetOnTabClickListener();
			mIbTitleLeftIcon.setImageResource(DrawableIds.title_bar_right_icon_arrow);
			mMenu.setVisibility(View.INVISIBLE);
			mTvMenu.setVisibility(View.VISIBLE);
			resetBottomMenuState(BOTTOM_BTN_STATE_DELETE_HISTORY, true);
		}
		mTitleBarState = status;
	}

	/**
	 * Counts above 1 use the plural resource, and 0 and 1 use the singular one.
	 */
	private void updateViewTitleBarSelected(int totalNum, int checkedNum) {
		if (checkedNum > 1) {
			mTvTitle.setText(getString(CmBackupSdkResourceIds.photostrim_tag_str_async_view_title_selected_2, checkedNum));
		} else {
			mTvTitle.setText(getString(CmBackupSdkResourceIds.photostrim_tag_str_async_view_title_selected_1, checkedNum));
		}
	}

	/**
	 * Both are created in initData. The dialogs they show report their buttons back through
	 * doPositiveClick and doNegativeClick using the dialog id.
	 */
	private PromptDialogFragment mDialogs;
	private NetworkChecker mActionGuardHelper;

	/**
	 * Handles a positive button by dialog id and always dismisses the dialog afterwards. 1013 and
	 * 1051 start the SMS change with different request codes, and 1040 starts all tasks without
	 * the continue flag.
	 */
	@Override
	public void doPositiveClick(int id, Bundle bundle) {
		switch (id) {
		case 1013: {
			requestForChangeSMS(REQUEST_CODE_SMS_PERMISSION);
		}
			break;
		case 1023:
			switchToBackground();
			break;
		case 1035:
			ToastUtil.showToastRes(this, CmBackupSdkResourceIds.photostrim_tag_done_open_auto_backup_toast);
			break;
		case 1040:
			mLoadingProgress.showMessageRes(1, CmBackupSdkResourceIds.photostrim_tag_async_starting);
			startAllTasks(false);
			break;
		case 1051: {
			requestForChangeSMS(REQUEST_CODE_SMS_PERMISSION_NOT_FINISH);
		}
			break;
		case 1056:
			// If the service is not bound, the manager is asked to recover, and its callback
			// retries the cancel once and only logs a second failure. The SMS change is requested
			// whether or not the cancel went through.
			try {
				PhotoBackupManager.getInstance().cancelAllTasks();
			} catch (ServiceNotBoundException e) {
				PhotoBackupManager.getInstance().handleTaskErrorWithCallback(e, new ResultCallback() {
					@Override
					public void onResult(boolean isExecute) {
						try {
							PhotoBackupManager.getInstance().cancelAllTasks();
						} catch (ServiceNotBoundException ex) {
							Logger.error(LogModule.backup, ex.getMessage() + " , retry failed.");
						}
					}
				});
			}
			requestForChangeSMS(REQUEST_CODE_SMS_PERMISSION_NOT_FINISH);
			break;
		default:
			break;
		}
		mDialogs.dismiss();
	}

	/**
	 * Only dialog 1040 has a negative action, and it runs pauseAllTask.
	 */
	@Override
	public void doNegativeClick(int id, Bundle bundle) {
		switch (id) {
		case 1040:
			pauseAllTask();
			break;
		default:
			break;
		}
		mDialogs.dismiss();
	}

	/**
	 * The cast sits inside the try, so a history fragment or a missing fragment on the current
	 * page is logged instead of thrown.
	 */
	private void pauseAllTask() {
		if (mViewPager != null && mAdapter != null) {
			int currentItem = mViewPager.getCurrentItem();
			android.support.v4.app.Fragment fragment = mAdapter.getFragmentAt(currentItem);
			try {
				PhotoTrimTaskListFragment taskListFragment = (PhotoTrimTaskListFragment) fragment;
				taskListFragment.retryFailed();
			} catch (Exception e) {
				Logger.warn(LogModule.toulan, e.getMessage());
			}
		}
	}

	/**
	 * Guarded the same way as pauseAllTask. is_continue is true when called from the
	 * mobile-warning confirmation and false from dialog 1040.
	 */
	final void startAllTasks(boolean is_continue) {
		if (mViewPager != null && mAdapter != null) {
			int currentItem = mViewPager.getCurrentItem();
			android.support.v4.app.Fragment fragment = mAdapter.getFragmentAt(currentItem);
			try {
				PhotoTrimTaskListFragment taskListFragment = (PhotoTrimTaskListFragment) fragment;
				taskListFragment.retryFailedWith(is_continue);
			} catch (Exception e) {
				Logger.warn(LogModule.toulan, e.getMessage());
			}
		}
	}

	@Override
	public void doBackClick(int id, Bundle bundle) {

	}

	@Override
	public void doAlertDialogClick(int id, int type, Bundle index) {
	}

	/**
	 * For example, 5 of 5 selected switches the menu to "cancel selected", and 3 of 5 shows
	 * "select all" with delete enabled. 0 of 5 disables delete, and a count above the total
	 * changes nothing but the title.
	 */
	@Override
	public void onSelectedChanged(int selectedCount, int total) {
		updateViewTitleBarSelected(total, selectedCount);
		if (selectedCount == total) {
			mTvMenu.setText(CmBackupSdkResourceIds.photostrim_tag_str_async_view_menu_title_cancelselected);
			mTvMenu.setTag(Boolean.FALSE);
			mBtnDeleteHistory.setEnabled(true);
		} else if (selectedCount < total) {
			if (selectedCount == 0) {
				mBtnDeleteHistory.setEnabled(false);
			} else {
				mBtnDeleteHistory.setEnabled(true);
			}
			mTvMenu.setText(CmBackupSdkResourceIds.photostrim_tag_str_async_view_menu_title_allselect);
			mTvMenu.setTag(Boolean.TRUE);
		}
	}

	/**
	 * Set by onKeyDown so the matching back key-up does not also close the screen.
	 */
	private boolean mSelectionExitedOnBackDown = false;

	/**
	 * While selecting, any key down leaves selection mode and is consumed. Only a back key arms
	 * the key-up swallow.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isResult = false;
		if (mIsCheckingHistory) {
			resetCheckedHistoryStatus();
			mSelectionExitedOnBackDown = (keyCode == KeyEvent.KEYCODE_BACK);
			isResult = true;
		} else {
			isResult = super.onKeyDown(keyCode, event);
		}
		return isResult;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isResult = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The key-up of a back press that already left selection mode is swallowed.
			if (mSelectionExitedOnBackDown) {
				mSelectionExitedOnBackDown = false;
				isResult = true;
				break;
			}
			// A blocking loading view consumes back only after the task list has initialized.
			// Before that, back goes on to the SMS check and then closes the screen.
			isResult = mLoadingProgress.isVisibleAndBlocking();
			if (isResult && mIsTaskInit) {
				break;
			}
			isInitiativeHideActivity = true;
			if (showChangeSMSAppDialog(true)) {
				isResult = true;
				break;
			}
			goToBack();
			break;
		default:
			isResult = super.onKeyUp(keyCode, event);
			break;
		}
		return isResult;
	}

	/**
	 * Both codes lead to the same result handling. The NOT_FINISH variant closes the screen once
	 * the change is done.
	 */
	private static final int REQUEST_CODE_SMS_PERMISSION = 20001;
	private static final int REQUEST_CODE_SMS_PERMISSION_NOT_FINISH = 20002;

	/**
	 * isSelfDefaultSms still returning true means the last attempt did not move the default away,
	 * so the next candidate is tried. A forced single candidate wraps back to index 0 and is asked
	 * again. With a three-entry list, indexes 1 and 2 re-prompt, and index 3 ends the flow by
	 * clearing the restore flag. The guard is always cleared so a later request can launch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SMS_PERMISSION:
		case REQUEST_CODE_SMS_PERMISSION_NOT_FINISH:
			if (SmsDefaults.isSelfDefaultSms(this)) {
				mTryingSMSAppsIndex++;
				if (mForceChangeSMSApp
						&& mTryingSMSApps != null
						&& mTryingSMSAppsIndex >= mTryingSMSApps.length) {
					mTryingSMSAppsIndex = 0;
				}

				if (mTryingSMSApps == null
						|| mTryingSMSAppsIndex >= mTryingSMSApps.length) {
					mIsNeedToRestoreDefaultSMSApp = false;
				} else {
					if (requestCode == REQUEST_CODE_SMS_PERMISSION_NOT_FINISH)
						mDialogs.showDialog(1051);
					else
						mDialogs.showDialog(1013);
				}
			} else if (requestCode == REQUEST_CODE_SMS_PERMISSION_NOT_FINISH) {
				goToBack();
			}
			mRequestingForChangeSMS = false;
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean mIsNeedToRestoreDefaultSMSApp = false;
	/**
	 * Returns true when it has taken over with the SMS restore flow, so callers skip their own
	 * back action. The candidates are chosen once: the saved "default_sms" package becomes the
	 * single forced candidate if it is non-empty and not this app, otherwise the SmsDefaults list
	 * is used. During a restore, dialog 1056 asks first because confirming it cancels all tasks.
	 */
	final boolean showChangeSMSAppDialog(boolean isComplete) {
		boolean isShowing = false;
		if (mIsNeedToRestoreDefaultSMSApp && SmsDefaults.isSelfDefaultSms(this)) {
			if (mTryingSMSApps == null) {
				String oldDefaultSMS = CmbSdkPrefs.getInstance().getString(
						"default_sms", "");

				if (!TextUtils.isEmpty(oldDefaultSMS)
						&& !oldDefaultSMS.equals(getPackageName())) {
					mTryingSMSApps = new String[] { oldDefaultSMS };

					mForceChangeSMSApp = true;
				} else {
					mTryingSMSApps = SmsDefaults.SMS_APP_PACKAGES;
					mForceChangeSMSApp = false;
				}

				mTryingSMSAppsIndex = 0;
			}
			if (PhotoBackupManager.getInstance().isDoingRestore()) {
				mDialogs.showDialog(1056);
			} else {
				requestForChangeSMS(REQUEST_CODE_SMS_PERMISSION);
			}
			isShowing = true;
		}
		return isShowing;
	}

	/**
	 * Together these track the SMS restore progress. mForceChangeSMSApp makes onActivityResult
	 * wrap around a single candidate, the array holds the candidates, the index points at the
	 * current one, and the last flag blocks a second launch while one is open.
	 */
	private boolean mForceChangeSMSApp;
	private String[] mTryingSMSApps;
	private int mTryingSMSAppsIndex;
	private boolean mRequestingForChangeSMS = false;

	/**
	 * Precondition: showChangeSMSAppDialog has filled mTryingSMSApps and the index is in range.
	 * The guard stays set until onActivityResult clears it, so repeated back presses start only
	 * one system screen.
	 */
	private void requestForChangeSMS(int requestCode) {
		if (!mRequestingForChangeSMS) {
			mRequestingForChangeSMS = true;
			Intent chagneDefaultSMSIntent = SmsDefaults
					.createChangeDefaultSmsIntent(mTryingSMSApps[mTryingSMSAppsIndex]);
			startActivityForResult(chagneDefaultSMSIntent, requestCode);
		}
	}

	/**
	 * Together with onPause, this keeps the preference flag true only while the screen is in the
	 * foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		CmbSdkPrefs.getInstance().setSafeBoxAsyncDetailShowNow(true);
	}

	private void cancelNotify() {
		isInitiativeHideActivity = false;
	}

	/**
	 * Records page order 2 and clears the hide flag each time the screen becomes visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		UserOperationBehaviorStat.recordPageOrder((byte) 2);
		cancelNotify();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (isInitiativeHideActivity) {
			isInitiativeHideActivity = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		CmbSdkPrefs.getInstance().setSafeBoxAsyncDetailShowNow(false);
	}
	/**
	 * Set just before back-driven finish calls, and cleared again in onStart and onStop.
	 */
	private boolean isInitiativeHideActivity = false;

	private void goToBack() {
		finish();
	}

	/**
	 * Supplies the top bar id as the only entry in the array the base activity asks for.
	 */
	@Override
	public int[] getBackgroundViewId() {
		return new int[] { ViewIds.top_bar };
	}
}
