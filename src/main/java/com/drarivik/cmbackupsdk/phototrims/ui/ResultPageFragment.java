/*
 * Shows the result of a photo trim and backup run. Inflating the view builds a KPhotoResultView
 * group from a header TrimResultItem and, in some cases, a cloud-space card and one app-download
 * card; the group's title and icon come from SyncConfig counts and the task status code. Engine
 * callbacks update that header item and the waitingForNetwork and pageState fields, which decide
 * how refreshResult redraws the page and what the cloud-gallery button opens. Clicks are routed by
 * each view's String tag. Starting a trim while logged out shows a transparent dialog and opens
 * web login after a delay, and the login result either resumes the trim or returns to the select
 * page. A LoginResultReceiver, live from onCreate to onDestroy, dismisses the token-error dialog,
 * and statistics are reported from onStop and onDestroyView.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;

import com.drarivik.cleanmaster.commonactivity.FontFitTextView;
import com.drarivik.cleanmaster.ui.resultpage.ResultGroup;
import com.drarivik.cleanmaster.ui.resultpage.item.ResultItem;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.ViewStyleResourceIds;
import com.drarivik.cmbackupsdk.aidl.CategoryInfo;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.engine.SyncConfig;
import com.drarivik.cmbackupsdk.main.ui.AsyncDetailActivity;
import com.drarivik.cmbackupsdk.main.ui.SafeBoxMainActivity;
import com.drarivik.cmbackupsdk.phototrims.BackupNotifier;
import com.drarivik.cmbackupsdk.phototrims.LockerAppHelper;
import com.drarivik.cmbackupsdk.phototrims.CyreRoAppHelper;
import com.drarivik.cmbackupsdk.phototrims.MarketUtils;
import com.drarivik.cmbackupsdk.phototrims.PhotoTrimsActivity;
import com.drarivik.cmbackupsdk.phototrims.TrimCounter;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.report.BuySpaceCardReport;
import com.drarivik.cmbackupsdk.phototrims.report.BuySpaceReport;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultHomeReport;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultPhotoStat;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultReport;
import com.drarivik.cmbackupsdk.phototrims.report.LoginStats;
import com.drarivik.cmbackupsdk.phototrims.report.NetworkState;
import com.drarivik.cmbackupsdk.phototrims.report.ResultCardReport;
import com.drarivik.cmbackupsdk.phototrims.report.ResultClickReport;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.BuySpaceDialog;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.DialogCallback;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.KPhotoResultView;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.MenuItem;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.MenuItemClickListener;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.NetworkSettingDialog;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.PopupMenu;
import com.drarivik.cmbackupsdk.task.policy.TaskPolicy;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.activity.CloudPictureDirDetailActivity;
import com.drarivik.cyrero.activity.EntryPage;
import com.drarivik.cyrero.activity.FeedBackActivity;
import com.drarivik.cyrero.sdk.settings.BackupSettings;
import com.drarivik.cyrero.ui.dialog2.TokenErrorDialog;
import com.drarivik.cyrero.ui.dialog2.TrimStartDialog;

import java.util.ArrayList;
import java.util.List;

public class ResultPageFragment extends PhotoTrimsFragment implements
		OnClickListener {

	ImageButton menuButton;

	/**
	 * The same instance must be passed to unregisterReceiver; null means nothing is registered.
	 */
	private LoginResultReceiver loginReceiver;
	private KPhotoResultView resultView;
	/**
	 * Created once by createHeaderItem and reused, so callbacks update the card that is actually
	 * shown; onProgress and other callbacks use it without a null check, so the view must be built
	 * first.
	 */
	private TrimResultItem progressItem;
	/**
	 * Shared with the add-space card and reported right away when the add-space button is clicked.
	 */
	private BuySpaceCardReport cloudStats = new BuySpaceCardReport();
	/**
	 * Collects the user's choice and a status code and is reported from onStop.
	 */
	private ResultClickReport resultStats = new ResultClickReport();
	/**
	 * Its scene is set on the add-space click, but it is reported only from onDestroyView.
	 */
	private BuySpaceReport networkStats = new BuySpaceReport();
	/**
	 * Stays null when the user is already logged in; it is dismissed when the login request
	 * returns.
	 */
	private Dialog loadingDialog;
	/**
	 * 未登录时先弹出透明对话框，延时后跳转至登录界面
	 */
	private Handler handler;
	/**
	 * Posted with a delay by showTrimWaitDialog, so it runs on the handler's thread after the
	 * fragment may have lost its activity.
	 */
	private Runnable refreshTask;
	private TokenErrorDialog errorDialog;
	/**
	 * Set in onResume and used for the stay time in seconds in reportResultStats.
	 */
	private long startTime;
	PopupMenu menuPopup;
	private ImageButton backButton;
	FontFitTextView titleView = null;
	private NetworkSettingDialog cloudSpaceDialog;
	/**
	 * -1 means no state; set by onTrimComplete and onWaitingState, and a value of 4 makes the
	 * cloud-gallery click open network settings.
	 */
	private int pageState = -1;
	/**
	 * 是否在等待网络
	 */
	private boolean waitingForNetwork = false;
	/**
	 * Set to true by waiting states and network codes 50003 and 50004, and set to false by
	 * progress, backup results and codes 50001 and 50002; while it is true, refreshResult will not
	 * shrink the list to the header.
	 */
	private PhotoBackupManager trimManager;

	public ResultPageFragment() {
		super();
		// Handler() binds to the Looper of the thread that builds the fragment, so construction
		// must happen on a thread that has one.
		handler = new Handler();
		refreshTask = new Runnable() {
			@Override
			public void run() {
				launchCloudLogin();
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casts the host, so this fragment can only be attached to a PhotoTrimsActivity; the
		// cached reference is used later even where getActivity() could be null.
		mActivity = (PhotoTrimsActivity) getActivity();

		// Choice 0 is the default until a click records another one.
		resultStats.setUserChoice(0);
		Logger.log(LogModule.backup, "---- photo trim result page ----");
		trimManager = PhotoBackupManager.getInstance();
		updateResultState();
		// Registration needs the activity, which is available once onCreate runs.
		registerLoginReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterLoginReceiver();
	}

	/**
	 * Called from the result view's confirm callback; the outer catch discards any failure, so a
	 * failed attempt does nothing visible.
	 */
	protected void showTrimWaitDialog() {
		try {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (isNotLoggedIn()) {
				try {
					loadingDialog = new Dialog(getActivity(),
							ViewStyleResourceIds.PhotosTrimTransparentDialog);
					// The dialog cannot be cancelled, so it covers the page until onActivityResult
					// dismisses it after login returns.
					loadingDialog.setCancelable(false);
					loadingDialog.show();
				} catch (Exception e) {
				}
				// Login is still scheduled even if the dialog failed to show, because the inner
				// catch discards that error.
				int delay = CmbSdkPrefs.getInstance()
						.getShowLoginDialogDelayMillisInBackupPic();
				handler.postDelayed(refreshTask, delay);
			} else {
				// A logged-in user goes straight to the trim start dialog, with no delay and no
				// login.
				TrimStartDialog.show(getActivity());
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Runs from a delayed post, so getActivity() may already be null by then; in that case nothing is
	 * launched.
	 */
	final void launchCloudLogin() {
		if (getActivity() == null) {
			return;
		}
		// Request code 16 is one of the two codes onActivityResult treats as a login return.
		Intent intent = UserWebLoginActivity.buildIntent(mActivity);
		startActivityForResult(intent, 16);
	}

	private boolean isNotLoggedIn() {
		return !CmbSdkPrefs.getInstance().isPhototrimLoggedIn();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录相关页面返回
		if (requestCode == 17
				|| requestCode == 16) {
			// Only RESULT_OK continues the trim; any other result clears the pending trim
			// parameters and sends the user back to the select page.
			if (resultCode == Activity.RESULT_OK) {
				resumeAfterLogin();
			} else {
				mActivity.cleanPhotoTrimParams();
				mActivity.switch2SelectPage();
			}

			// Dismissed in both branches so the transparent dialog never outlives the login
			// screen.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

	}

	/**
	 * Refreshes the header's cloud-space figure, restarts the trim if the activity asks for a
	 * backup, and then recomputes the status for stats.
	 */
	private void resumeAfterLogin() {

		if (progressItem != null) {
			progressItem.queryCloudSpace();
		}
		if (mActivity.getNeedBackup()) { // 是否需要备份
			mActivity.startTrimming(null);
		}
		updateResultState();
	}

	/**
	 * Checks special type before switch-on, so a code matching both is reported as 5, not 1.
	 */
	private void updateResultState() {
		int status = PhotoBackupManager.getInstance().getTaskRunningStatusCode();
		if (TaskPolicy.isSpecialType(status)) {
			resultStats.setStatus(5);
		} else if (TaskPolicy.isSwitchOn(status)) {
			resultStats.setStatus(1);
		} else {
			resultStats.setStatus(0);
		}

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		return inflateResultView(inflater, container);
	}

	@Override
	public void onResume() {
		super.onResume();

		startTime = System.currentTimeMillis();

		// Only while the task status is the special type: the header is refreshed and the title
		// and icon are redrawn without touching the list.
		if (TaskPolicy.isSpecialType(PhotoBackupManager.getInstance().getTaskRunningStatusCode())) {
			progressItem.refreshStatus();

			// Passing null keeps the current items; note that buildResultState also clears the two
			// completion-time prefs through isBackingUp.
			ResultGroup state = buildResultState(null);
			resultView.showStatus(state.title, state.id);
		}
		// The flag stays true only between onResume and onStop.
		CmbSdkPrefs.getInstance().setPhotoTrimResultPageShowNow(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stats are sent before the flag is cleared, each time the page stops.
		reportResultStats();
		CmbSdkPrefs.getInstance().setPhotoTrimResultPageShowNow(false);
	}

	private void resetStats() {
		// Runs each time the view is inflated, so any trim notification is cancelled once the
		// result page appears.
		BackupNotifier.cancelTrimNotification();
	}

	private View inflateResultView(final LayoutInflater inflater,
			final ViewGroup container) {

		resetStats();
		// Must run before bindListeners, which sets the click listener on the popup this creates.
		setupMenu();

		View resultLayout = inflater.inflate(
				LayoutResourceIds.photostrim_tag_fragment_phototrim_result,
				container, false);
		titleView = (FontFitTextView) resultLayout.findViewById(ViewIds.tv_photo_result_title);
		backButton = (ImageButton) resultLayout.findViewById(ViewIds.img_back);
		// onClick dispatches on these tag strings, so changing one here needs the same change
		// there.
		backButton.setTag("title_back_btn");

		menuButton = (ImageButton) resultLayout
				.findViewById(ViewIds.img_photo_result_menu);

		menuButton.setTag("title_menu_btn");
		ViewStub resultMain = (ViewStub) resultLayout
				.findViewById(ViewIds.phototrim_stub);
		// resultView is set and listeners are bound only when the stub is found in the inflated
		// layout.
		if (resultMain != null) {
			refreshCategory();

			resultView = (KPhotoResultView) resultMain.inflate();
			resultView.setTitleHeight(titleView.getHeight());
			// buildItemList runs before buildResultState, and both call isBackingUp, so the prefs
			// reset can happen twice here.
			ArrayList<ResultItem> itemList = buildItemList();
			ResultGroup state = buildResultState(itemList);
			resultView.bindGroup(state);
			bindListeners();
		}

		return resultLayout;
	}

	private void refreshCategory() {
		// Reads category 12 from the manager and stores it back under the same key.
		CategoryInfo category = trimManager.getCategoryInfo(12);
		trimManager.setCategoryInfo(12, category);
	}

	private void bindListeners() {
		resultView.setAnimaActionListener(new DialogCallback() {
			@Override
			public void onSelected(int selection) {
				// The selection is passed straight to setVisibility, so it must be a View
				// visibility constant.
				titleView.setVisibility(selection);
			}

			@Override
			public void onConfirmed() {
				showTrimWaitDialog();
			}
		});
		menuButton.setOnClickListener(this);
		menuPopup.setItemClickListener(new MenuItemClickListener() {

			@Override
			public void onItemClick(View view, int postion) {

				// Positions follow the item order in setupMenu: 0 is my cloud space, 1 is network
				// setting and 2 is feedback.
				switch (postion) {
				case 0:
					LoginStats.getInstance().setLoginSource(2);
					CloudVaultHomeReport.setSource1(3);
					openSafeBox();
					break;

				case 1:
					showCloudMenu();
					break;
				case 2:
					openFeedback();
					break;

				default:
					break;
				}

			}
		});

		backButton.setOnClickListener(this);

		// The button is made focusable and given focus so it receives the hardware MENU key, which
		// opens the popup on key release.
		menuButton.setFocusable(true);
		menuButton.setFocusableInTouchMode(true);
		menuButton.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU
						&& event.getAction() == KeyEvent.ACTION_UP) {
					menuPopup.showAt(menuButton);
					return true;
				}
				return false;
			}
		});
		menuButton.requestFocus();
	}

	/**
	 * Returns the cached header item, so every list built by this page shares one TrimResultItem.
	 */
	private TrimResultItem createHeaderItem() {
		if (progressItem == null) {

			progressItem = new TrimResultItem(mActivity, this);
		}
		return progressItem;

	}

	private AddSpaceResultItem createCloudItem() {

		return new AddSpaceResultItem(mActivity, this, cloudStats);
	}

	private CmlResultItem createDownloadItem() {

		return new CmlResultItem(mActivity, this);
	}

	/**
	 * The header always comes first. While backing up, the cards are added only if
	 * loadThreadCount() > 0; for example, the special status with a thread count of 0 gives a list
	 * holding only the header.
	 */
	private ArrayList<ResultItem> buildItemList() {
		ArrayList<ResultItem> list = new ArrayList<ResultItem>();
		list.add(createHeaderItem());
		if (isBackingUp()){
			if (SyncConfig.getInstance().loadThreadCount() >0){
				addTrimItems(list);
			}

		}else{
			addTrimItems(list);
		}
		return list;
	}

	/**
	 * Always adds the cloud-space card, then at most one download card: the locker card when
	 * locker is not installed and the SDK is supported, otherwise the CyreRo card when CyreRo is
	 * not installed. Each card shown is reported with click value 1 and card type 2 or 1; nothing
	 * is reported when neither card fits.
	 */
	private void addTrimItems(ArrayList<ResultItem> list) {
		list.add(createCloudItem());

		ResultCardReport report = new ResultCardReport();
		report.setCardClick(1);

		if (!LockerAppHelper.isLockerInstalled(mActivity)
				&& LockerAppHelper.isSupportedSdk()) {
			list.add(createDownloadItem());
			report.setCardType(2);
			report.report();
		} else if (!CyreRoAppHelper.isCyreRoInstalled(mActivity)) {
			list.add(new CloudResultItem(this));
			report.setCardType(1);
			report.report();
		}
	}

	/**
	 * Each call that finds the special status also zeroes the complete time and the result-page
	 * show time in prefs, so it changes state as well as testing it.
	 */
	private boolean isBackingUp(){
		boolean backingUp = TaskPolicy.isSpecialType(PhotoBackupManager.getInstance().getTaskRunningStatusCode());
		
		if (backingUp) {
			resetBackupCounters();
		}
		
		return backingUp ;
	}

	private void resetBackupCounters() {
		CmbSdkPrefs.getInstance().setPhototrimCompleteTime(0L);
		CmbSdkPrefs.getInstance().setMissionEndAndResultPageShowTime(0L);
	}

	/**
	 * Starts with the safe icon and the backing-up title, and overrides them only while backing
	 * up. Branch order matters: with retry count 0 and thread count 0 the first test matches, so
	 * the title reads success rather than failed and the icon stays safe.
	 */
	private ResultGroup buildResultState(List<ResultItem> itemList) {
		ResultGroup result = new ResultGroup();

		result.id = DrawableIds.cmbsdk_intl_scanresult_state_safe;
		result.title = getResources().getString(
				CmBackupSdkResourceIds.photostrim_tag_trimming_result_state_backing_up);
		boolean backingUp = isBackingUp() ;
		if (backingUp) {
			if (SyncConfig.getInstance().loadRetryCount() == SyncConfig.getInstance().loadThreadCount()) {
				result.title = getResources()
						.getString(
								CmBackupSdkResourceIds.photostrim_tag_trimming_result_state_back_up_success);
			} else if (SyncConfig.getInstance().loadThreadCount() == 0){
				result.id = DrawableIds.photostrim_tag_result_warn;

				result.title = getResources()
						.getString(
								CmBackupSdkResourceIds.photostrim_tag_trimming_result_state_back_up_failed);
			} else {
				result.title = getResources()
						.getString(
								CmBackupSdkResourceIds.photostrim_tag_trimming_result_state_back_up_not_finish);
			}

		}
		// A null list leaves items as ResultGroup sets them, for callers that only redraw the
		// title and icon.
		if (itemList != null) {
			result.items = itemList;
		}

		return result;
	}

	@Override
	public void onClick(final View v) {

		Object tag = v.getTag();

		String tagStr = null;
		// Views without a String tag give null, which matches none of the branches below.
		if (tag != null && tag instanceof String) {
			tagStr = v.getTag().toString();
		}

		if (TextUtils.equals("title_back_btn", tagStr)) {
			resultStats.setUserChoice(4);
			// Stats for this choice are sent when onStop runs after the activity finishes.
			getActivity().finish();
		} else if (TextUtils.equals("title_menu_btn", tagStr)) {

			menuPopup.showAt(menuButton);

		} else if ("view_cloud_gallery".equals(tagStr)) {
			// State 4 is the wait-for-wifi state, in which onWaitingState relabels this button as
			// the network setting button.
			if (pageState == 4){
				showCloudMenu();
			}else {
				CloudVaultReport.getInstance().setSource(2);
				final int status = PhotoBackupManager.getInstance().getTaskRunningStatusCode();
				if (TaskPolicy.isBackupType(status) || TaskPolicy.isRestoreType(status)) {
					// 备份或恢复进行中时打开同步详情页
					resultStats.setUserChoice(8);
					AsyncDetailActivity.startAsyncDetailActivity(mActivity,
							2, false);
	
				} else if (TaskPolicy.isSpecialType(status)
						&& SyncConfig.getInstance().loadThreadCount() == 0) {
					mActivity.switch2SelectPage();
				} else {
					resultStats.setUserChoice(3);
					openCloudGallery();
					
				}
			}
			
		} else if ("btn_add_cloud_space".equals(tagStr)) {
		
			resultStats.setUserChoice(6);
			// The scene set on networkStats is reported later from onDestroyView, while cloudStats
			// is reported now.
			new BuySpaceDialog(mActivity, 1)
					.openPage(18);
			networkStats
					.setScene(2);
			reportCloudSpaceStats();
		} else if ("btn_download_cmb".equals(tagStr)) {
		
			resultStats.setUserChoice(7);
			// Card type 1 with click 2 records a click on the CyreRo card, matching the type 1
			// used when it was shown.
			ResultCardReport report = new ResultCardReport();
			report.setCardType(1);
			report.setCardClick(2);
			report.report();

			CyreRoAppHelper.openCyreRoInPlay(mActivity);
		} else if ("btn_download_cml".equals(tagStr)) {
		
			resultStats.setUserChoice(10);
			// Card type 2 with click 2 records a click on the locker card.
			ResultCardReport report = new ResultCardReport();
			report.setCardType(2);
			report.setCardClick(2);
			report.report();

			LockerAppHelper.openLockerInPlay(mActivity);
		}
	}

	private void reportCloudSpaceStats() {
		cloudStats.setClick(3);
		cloudStats.setPosition(1);
		// Epoch seconds cast to int.
		cloudStats.setUptime2((int) (System.currentTimeMillis() / 1000));
		cloudStats.report();
	}

	private void openCloudGallery() {
		// Marks the source before the gallery opens so its stats record this page.
		CloudVaultPhotoStat.setSource(2);

		CloudPictureDirDetailActivity.start(mActivity);
	}

	final void openSafeBox() {

		SafeBoxMainActivity.startSafeBoxMainActivity(mActivity);

	}

	final void openFeedback() {
		startActivity(FeedBackActivity.getLaunchIntent(getActivity(),
				EntryPage.PHOTO_TRIM_TESULT, false, false, false, ""));
	}

	final void showCloudMenu() {
		cloudSpaceDialog = new NetworkSettingDialog(mActivity);
		cloudSpaceDialog.show();
	}

	@Override
	public void onDestroyView() {
		// The popup is dismissed and nulled here, so setupMenu creates a new one for the next
		// view.
		super.onDestroyView();
		reportNetworkStats();
		if (menuPopup != null) {
			menuPopup.dismiss();
			menuPopup = null;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Reuses the existing popup if there is one and passes it a freshly built item list.
		setupMenu();
	}

	/**
	 * itemId equals the title resource for each item, and the order of the three additions fixes
	 * the positions handled in bindListeners.
	 */
	private void setupMenu() {

		if (menuPopup == null) {
			menuPopup = new PopupMenu(mActivity);
		}

		ArrayList<MenuItem> itemList = new ArrayList<MenuItem>(2);
		MenuItem item = new MenuItem();
		item.title = CmBackupSdkResourceIds.photostrim_tag_result_menu_my_cloud_space;
		item.itemId = CmBackupSdkResourceIds.photostrim_tag_result_menu_my_cloud_space;
		item.iconRes = DrawableIds.photostrim_tag_menuicon_cloud;
		itemList.add(item);

		item = new MenuItem();
		item.title = CmBackupSdkResourceIds.photostrim_tag_result_menu_network_setting;
		item.itemId = CmBackupSdkResourceIds.photostrim_tag_result_menu_network_setting;
		item.iconRes = DrawableIds.menuicon_settings;
		itemList.add(item);

		item = new MenuItem();
		item.title = CmBackupSdkResourceIds.photostrim_tag_btn_feedback;
		item.itemId = CmBackupSdkResourceIds.photostrim_tag_btn_feedback;
		item.iconRes = DrawableIds.menuicon_feedback;
		itemList.add(item);

		menuPopup.showMenu(itemList);
	}

	private void reportNetworkStats() {
		networkStats.setUserPhotoSpace((int) BackupSettings.getInstance().getAllPhotoSize());

		networkStats.setNetworkType(NetworkState.getNetworkType(mActivity));
		// Used space is (quota - left) / 1024 cast to int; for example, a quota of 4096 with 1024
		// left gives 3.
		networkStats.setUsedSpace((int) ((CmbSdkPrefs.getInstance().getPhototrimSpaceQuota() - CmbSdkPrefs.getInstance().getPhototrimSpaceLeftSize()) / 1024));
		long[] reduceSpace = new long[2];
		// loadTrimStats fills the two-element array, and only index 1 is reported.
		MarketUtils.loadTrimStats(reduceSpace);
		networkStats.setSlphotoSize((int) reduceSpace[1]);
		networkStats.report();
	}

	private void reportResultStats() {

		SyncConfig appTrimTask = SyncConfig.getInstance();

		resultStats.setOpenFrom(0);
		resultStats.setIsTrimmed(CmbSdkPrefs.getInstance().isPhotoTrimRealTrimmed());
		// The SyncConfig counters are mapped to stat fields here: retry count becomes the slphoto
		// number and thread count becomes the fnphoto number, and both size fields are fixed at 0.
		resultStats.setSlphotoSize(appTrimTask.loadIntervalMillis() / 1024L);
		resultStats.setSlphotoNum(appTrimTask.loadRetryCount());
		resultStats.setFnphotoNum(appTrimTask.loadThreadCount());
		resultStats.setFnphotoOriginSize(0L);
		resultStats.setFnphotoTrimSize(0L);
		// Seconds since the last onResume; for example, 90500 ms gives 90.
		int sec = (int) ((System.currentTimeMillis() - startTime) / 1000);
		resultStats.setStayTime(sec);
		resultStats.setSource1(TrimCounter.getInstance().getCount());

		resultStats.report();
	}

	@Override
	public boolean isResultReady() {
		// Reports whether the page is resumed, using the superclass's mResumed flag.
		return this.mResumed;
	}

	@Override
	public void onStart() {
		super.onStart();
		mActivity.applyFitSystemWindow();
	}
	
	@Override
	public void onLoadFinished() {
		super.onLoadFinished();
		mActivity.hideLoading();
		// Uses progressItem without a null check, so a load must not finish before the view is
		// built.
		progressItem.updateBackupCountText();
	}
	@Override
	public void onStateReset(int state) {
		super.onStateReset(state);
		// Clearing the state stops the cloud-gallery click from opening network settings.
		pageState = -1;
	}
	@Override
	public void onProgress(int current, int total) {
		super.onProgress(current, total);
		// Any progress event means the network is working again.
		waitingForNetwork = false;
		progressItem.showProgressValue(current);
	}
	@Override
	public void onTrimComplete(int state) {
		super.onTrimComplete(state);
		resultStats.setStatus(5);
		// Storing the state also lets onClick branch on it later.
		pageState = state;
		mActivity.hideLoading();
		refreshResult(true);
	}

	/**
	 * With needShow true, a thread count of 0 and no network wait, the list is rebuilt to the
	 * header alone; in every other case, including all calls with needShow false, only the title
	 * and icon change and the header is marked finished.
	 */
	private void refreshResult(boolean needShow) {

		SyncConfig appTrimTask = SyncConfig.getInstance();
		int backupThread = appTrimTask.loadThreadCount();
		if (backupThread == 0 && needShow &&  !waitingForNetwork) {
			ArrayList<ResultItem> itemList = new ArrayList<ResultItem>();
			itemList.add(createHeaderItem());
			ResultGroup state = buildResultState(itemList);
			resultView.updateGroup(state);
		} else {
			ResultGroup state = buildResultState(null);
			resultView.showStatus(state.title, state.id);
			progressItem.showFinished();
		}
		if (needShow) {
			// For example, a retry count of 10 and a thread count of 7 call showResult(7, 3).
			int backupCount = appTrimTask.loadRetryCount() - backupThread;
			progressItem.showResult(backupThread, backupCount);
		}
		
		// This resets the network-setting label that onWaitingState sets for state 4.
		progressItem
				.setViewPhotosText(CmBackupSdkResourceIds.photostrim_tag_view_original_cloud_gallery2);
		if (backupThread == 0) {
			progressItem
					.setViewPhotosVisibility(View.GONE);
		}
	}

	@Override
	public void onNetworkChange(int networkState, boolean isMobile,
			boolean isWifi) {
		super.onNetworkChange(networkState, isMobile, isWifi);
		mActivity.hideLoading();

		// 50004 and 50003 both set the wait flag, but only 50004 shows a message; 50001 also
		// redraws the status without result counts.
		switch (networkState) {
		case 50004:
			waitingForNetwork = true;
			progressItem.showFailReason(CmBackupSdkResourceIds.photostrim_tag_waiting_for_a_available_network);
			break;
		case 50003:
			this.waitingForNetwork = true;
			break;
			
		case 50002:
			this.waitingForNetwork = false;
			break;
		case 50001:
			this.waitingForNetwork = false;
			refreshResult(false);
			break;

		default:
			break;
		}
	}
	@Override
	public void onBackupResult(Bundle bundle){
		super.onBackupResult(bundle);

		// A null bundle is ignored; a missing result key reads 0 and counts as success, so its
		// size is added.
		if (bundle != null){
			
			int result = bundle
					.getInt("msg_key_backup_one_end_result");
			long sizeLong = bundle
					.getLong("msg_key_backup_one_end_size");
	
			if (result == 0) {
	
				progressItem.addUsedSize(sizeLong);
			}
			int progress = bundle
					.getInt("msg_key_backup_one_end_progress");
			// Progress is shown for every result, and any result clears the network wait.
			waitingForNetwork = false;
			progressItem.showProgressValue(progress);
		}
	}
	@Override
	public void onWaitingState(int trimState) {
		super.onWaitingState(trimState);
		// Every waiting state records pageState and sets the wait flag before the switch; states
		// without a case change nothing else.
		pageState = trimState;
		waitingForNetwork = true;
		mActivity.hideLoading();
		switch (trimState) {
		case 3:
		case 5:
			resultStats.setStatus(2);
			// The refresh runs before showFailReason, so the reason is applied after showFinished.
			refreshResult(false);
			progressItem.showFailReason(CmBackupSdkResourceIds.photostrim_tag_waiting_for_a_available_network);
			break;
		case 4:
			resultStats.setStatus(3);
			progressItem.showFailReason(CmBackupSdkResourceIds.photostrim_tag_waiting_for_wifi);
			// The relabelled button is handled by the pageState == 4 branch in onClick.
			progressItem.setViewPhotosText(CmBackupSdkResourceIds.photostrim_tag_network_setting_btn);
			break;

		case 11:
			resultStats.setStatus(4);

			progressItem.showFailReason(CmBackupSdkResourceIds.photostrim_tag_waiting_for_other_task_of_back_up);

			break;
			case 12:
				resultStats.setStatus(6);
				progressItem.showFailReason(CmBackupSdkResourceIds.photostrim_tag_stop_searching_for_network);

				break;
		default:
			break;
		}
	}

	@Override
	public void onStateChanged(int trimState) {
		super.onStateChanged(trimState);
		// Only state 8 opens the token-error dialog; a login broadcast with result 0 closes it
		// through onLoginResult.
		if (trimState == 8){
			showErrorDialog();
		}
	}
	final void onLoginResult() {
		dismissErrorDialog();
	}
	private void showErrorDialog() {

		if (errorDialog == null) {
			errorDialog = new TokenErrorDialog();
		}
		// Reuses the cached dialog if it was never dismissed.
		errorDialog.show(getActivity(), (byte) 2);

	}

	private void dismissErrorDialog() {

		if (errorDialog != null) {
			errorDialog.dismiss();
			// Nulled so the next token error builds a fresh dialog.
			errorDialog = null;
		}
	}

	private void registerLoginReceiver() {

		// Registered during creation and unregistered in onDestroy(); nulling the receiver there keeps a
		// second unregister from running.
		if (loginReceiver == null) {
			loginReceiver = new LoginResultReceiver(this);
		}
		getActivity().registerReceiver(loginReceiver, new IntentFilter("com.cms.cmbsdk.login.result"));
	}

	private void unregisterLoginReceiver() {

		if (loginReceiver != null) {
			// Needs getActivity() to be non-null when called from onDestroy.
			getActivity().unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
	}

}
