/*
 * Drives the photo-trim selection page through three views: a loading spinner, a selectable photo
 * list and an empty/done panel. onStart shows the spinner, then onResume and onStop call
 * loadSlimData, which asks PhotoBackupManager how many pictures can be backed up and picks the
 * list or empty view; a first unbound-service failure keeps the spinner up and retries through a
 * callback. The list view builds a PhotoTrimAdapter whose click callbacks update selection,
 * statistics and the trim button label. Trimming and opening the cloud gallery need a login;
 * without one a login activity is started for a result, and onActivityResult resumes the action by
 * request code. Statistics collected in pageState and statsTracker are submitted in onDestroyView.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cleanmaster.security.util.DimenUtils;
import com.cleanmaster.security.util.ViewUtils;
import com.drarivik.cleanmaster.commonactivity.FontFitTextView;
import com.drarivik.cleanmaster.toast.ToastUtil;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.main.ui.SafeBoxMainActivity;
import com.drarivik.cmbackupsdk.notify.FindPhoneLoginStat;
import com.drarivik.cmbackupsdk.phototrims.BackupNotifier;
import com.drarivik.cmbackupsdk.phototrims.GoogleAccountHelper;
import com.drarivik.cmbackupsdk.phototrims.LoginStateChecker;
import com.drarivik.cmbackupsdk.phototrims.PhotoTrimsActivity;
import com.drarivik.cmbackupsdk.phototrims.PictureGroupSelector;
import com.drarivik.cmbackupsdk.phototrims.TrimCounter;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ResultCallback;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultHomeReport;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultReport;
import com.drarivik.cmbackupsdk.phototrims.report.NetworkState;
import com.drarivik.cmbackupsdk.phototrims.report.PhotoSelectClickStat;
import com.drarivik.cmbackupsdk.phototrims.report.PhotoTimelineStat;
import com.drarivik.cmbackupsdk.phototrims.report.TrimSourceState;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.ConfirmDialogHelper;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.KTrimCircleView;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.PictureSelection;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.activity.CloudPictureDirDetailActivity;
import com.drarivik.cyrero.sdk.core.db.item.PictureObj;
import com.drarivik.cyrero.ui.dialog.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoTrimFragment extends PhotoTrimsFragment implements View.OnClickListener {

	private Button trimButton;
	private KTrimCircleView emptyCircle;
	private TextView emptyTitle;
	private TextView emptyInfo;
	private Button galleryButton;
	private ExpandableListView photoListView;
	private View selectLayout;
	/**
	 * pageStatus holds one of these STATUS constants once a show*State method has run and 0 before
	 * that; onClick reads it only to compare it with STATUS_EMPTY.
	 */
	private final int STATUS_LIST = 1;
	private final int STATUS_EMPTY = 3;
	private final int STATUS_LOADING = 4;
	private int pageStatus = 0;
	private Button moreButton;
	/**
	 * Holds the onStart timestamp until onStop replaces it with the elapsed milliseconds.
	 */
	private long startTime;
	/**
	 * Set by updateSelectionStats and saved to prefs by startTrimming, even when nothing is
	 * selected.
	 */
	private long selectedSize = 0;
	private PhotoTrimAdapter listAdapter;
	private PhotoSelectClickStat pageState;
	private PhotoTimelineStat statsTracker;
	private PageHandler uiHandler;
	private View loadingView;
	private int pendingCount = 0;
	private PhotoTrimsActivity trimActivity;
	private ConfirmDialogHelper scanDialog;
	/**
	 * pendingTrim and pendingTrimIds are set by onActivityResult after a successful login (codes 2
	 * and 4) and consumed by the next loadSlimData that reaches the list view, which hands the ids
	 * to the activity; showing the empty view clears the flag instead.
	 */
	private boolean pendingTrim = false;
	private long[] pendingTrimIds = null;
	private TextView multiSelectTips;
	private View doneLayout;
	private TextView titleButton;

	/**
	 * Reported as the red-point value in initPageState.
	 */
	public static int defaultMode = 2;
	/**
	 * Never reset, so only the first ServiceNotBoundException in this fragment's life triggers the
	 * spinner and retry; any later one makes loadSlimData treat the count as 0.
	 */
	private boolean loadErrorHandled = false;

	/**
	 * Read from the MODE intent extra; 1 swaps the trim button label for the confirm text and
	 * makes a trim click finish the activity instead of trimming.
	 */
	private int launchMode = 0;// 该页面的显示入口模式

	private FontFitTextView titleText;

	public PhotoTrimAdapter getListAdapter() {
		return listAdapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CmbSdkPrefs.getInstance().markPhotoTrimUsed();
		// The host must be a PhotoTrimsActivity, or this cast throws.
		trimActivity = (PhotoTrimsActivity) getActivity();
		uiHandler = new PageHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutResourceIds.photostrim_tag_fragment_phototrim_main, container,
				false);
	}

	private void incrementSelectShowCount() {
		int count = getSelectShowCount();
		count++;
		this.pageState.setUseTime(count);
		saveSelectShowCount(count);
	}

	private int getSelectedCount() {
		return listAdapter != null ? listAdapter.getSelectedCount() : 0;
	}

	/**
	 * Selection stats are refreshed before pageState is submitted so the submitted record carries
	 * the final selection; queued hide-tips messages are removed last.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (pageState != null) {
			updateSelectionStats();
		}
		if (this.statsTracker != null) {
			statsTracker.submit();
		}

		if (scanDialog != null) {
			if (scanDialog.isShowing()) {
				scanDialog.dismiss();
			}
			scanDialog = null;
		}

		if (this.pageState != null) {
			this.pageState.submit();
		}

		if (uiHandler != null) {
			uiHandler.removeMessages(0);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Intent intent = trimActivity.getIntent();
		if (intent != null) {
			this.launchMode = intent.getIntExtra("MODE", 0);
		}

		// initPage must run first: incrementSelectShowCount writes into pageState, which
		// initPageState creates.
		initPage();
		incrementSelectShowCount();
		Logger.log(LogModule.backup, "---- photo trim select page ----");
	}

	private void resetTrimState() {
		BackupNotifier.cancelTrimNotification();
	}

	/**
	 * Stats objects are created before views are bound, and bindViews must precede
	 * bindClickListeners, which uses the bound fields. No data is loaded here; that happens on
	 * resume.
	 */
	private void initPage() {
		resetTrimState();
		initStats();
		initPageState();
		View view = getView();
		bindViews(view);
		bindClickListeners();
		resetPhotoTrimManager();
	}

	private void resetPhotoTrimManager() {
		if (trimActivity != null) {
			LoginStateChecker checker = LoginStateChecker.getInstance(trimActivity.getApplicationContext());
			checker.loadLoginInfo();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume drops the current adapter and reloads the data without animation, so the
		// list is rebuilt from PhotoBackupManager every time.
		releaseListAdapter();
	}

	/**
	 * Done-panel views are looked up under doneLayout and list views under selectLayout, so those
	 * two containers must be found first. A null view leaves every field unbound.
	 */
	private void bindViews(View view) {
		if (view != null) {
			titleText = (FontFitTextView) view
					.findViewById(ViewIds.photo_trim_title_text);
			titleButton = (TextView) view
					.findViewById(ViewIds.photo_trim_title_button);
			// Padding is left 5, top 5, right 12, bottom 5 dp, converted to pixels.
			titleButton.setPadding(DimenUtils.dpToPx(trimActivity.getApplicationContext(), 5.0F),
					DimenUtils.dpToPx(trimActivity.getApplicationContext(), 5.0F),
					DimenUtils.dpToPx(trimActivity.getApplicationContext(), 12.0F),
					DimenUtils.dpToPx(trimActivity.getApplicationContext(), 5.0F));
			ViewUtils.setBackground(titleButton, DrawableIds.title_right_btn);
			titleButton.setCompoundDrawablesWithIntrinsicBounds(
					DrawableIds.cloud_gallery_icon, 0, 0, 0);
			titleButton
					.setCompoundDrawablePadding(10);
			doneLayout = view.findViewById(ViewIds.layout_done);
			selectLayout = view.findViewById(ViewIds.layout_select);
			titleText.setText(CmBackupSdkResourceIds.photostrim_tag_title_trim_photos);
			galleryButton = (Button) doneLayout
					.findViewById(ViewIds.photo_trim_button_gallery);
			moreButton = (Button) doneLayout
					.findViewById(ViewIds.photo_trim_button_more);
			emptyTitle = (TextView) doneLayout
					.findViewById(ViewIds.slim_empty_title);
			emptyInfo = (TextView) doneLayout
					.findViewById(ViewIds.slim_empty_info);
			photoListView = (ExpandableListView) selectLayout
					.findViewById(ViewIds.list_photo_trim);
			loadingView = selectLayout
					.findViewById(ViewIds.photo_trim_scanning_loading);
			trimButton = (Button) selectLayout
					.findViewById(ViewIds.photo_trim_button_trim);
			multiSelectTips = (TextView) selectLayout
					.findViewById(ViewIds.tv_multi_select_tips);
			emptyCircle = (KTrimCircleView) doneLayout
					.findViewById(ViewIds.slim_empty_circle);
			this.emptyCircle.setStatic(true);
			ListViewUtils.disableOverScroll(photoListView);
		}
	}

	/**
	 * Holds the backupable picture count from loadSlimData; onClick compares it with 0 for the
	 * gallery button.
	 */
	private long remainingSize = 0;

	/**
	 * Status 2 is reported when there is local storage to show as saved, 3 when there is none; the
	 * gallery button text depends on the same isUiTrimmed flag that onClick uses to choose its
	 * action.
	 */
	private void showEmptyState() {
		pageStatus = STATUS_EMPTY;
		selectLayout.setVisibility(View.INVISIBLE);
		doneLayout.setVisibility(View.VISIBLE);
		galleryButton.setVisibility(View.VISIBLE);
		moreButton.setVisibility(View.GONE);
		emptyTitle.setTextSize(15.0F);
		// Read once for the sign test. The text below formats the value read again.
		long totalSavable = PhotoBackupManager.getInstance()
				.getLocalStorageTotal();
		if (totalSavable > 0) {
			pageState.setStatus(2);
			String saveSpace = String.valueOf(PhotoBackupManager.getInstance()
					.getLocalStorageTotal());
			String groupCount = String.valueOf(PhotoBackupManager.getInstance()
					.getCategoryCount());
			emptyTitle.setText(CmBackupSdkResourceIds.photostrim_tag_slim_done_title);
			// Format arguments go in the order group count, then space; if formatting throws,
			// getFormattedString leaves the text empty.
			emptyInfo.setText(getFormattedString(
					CmBackupSdkResourceIds.photostrim_tag_slim_done_info, groupCount, saveSpace));
		} else {
			pageState.setStatus(3);
			emptyTitle.setText(CmBackupSdkResourceIds.photostrim_tag_slim_empty_title);
			emptyInfo.setText(CmBackupSdkResourceIds.photostrim_tag_slim_empty_info);
		}
		if (CmbSdkPrefs.getInstance().isUiTrimmed()) {
			galleryButton
					.setText(CmBackupSdkResourceIds.photostrim_tag_my_cloud_gallery);
		} else {
			galleryButton
					.setText(CmBackupSdkResourceIds.photostrim_tag_phototrim_done_got_it);
		}
		galleryButton.setOnClickListener(this);
	}

	/**
	 * The trim button's parent container is hidden along with the list so no trim action is
	 * offered while the spinner shows.
	 */
	private void showLoadingState() {
		pageStatus = STATUS_LOADING;
		doneLayout.setVisibility(View.INVISIBLE);
		selectLayout.setVisibility(View.VISIBLE);
		((View) trimButton.getParent()).setVisibility(View.GONE);
		photoListView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void showListState() {
		pageStatus = STATUS_LIST;
		doneLayout.setVisibility(View.INVISIBLE);
		selectLayout.setVisibility(View.VISIBLE);
		photoListView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		((View) trimButton.getParent()).setVisibility(View.VISIBLE);
		updateTrimButton();
		trimButton.setOnClickListener(this);
	}

	/**
	 * Each row fades in and slides in from half the parent's width over 250 ms. Rows start
	 * 0.3 × 250 = 75 ms apart.
	 */
	private LayoutAnimationController createListAnimation() {
		// true makes the set share one interpolator, so the DecelerateInterpolator set below
		// applies to both child animations.
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
		alphaAnimation.setDuration(250L);
		animationSet.addAnimation(alphaAnimation);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.5F, Animation.RELATIVE_TO_PARENT, 0.0F,
				Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
		translateAnimation.setDuration(250L);
		animationSet.addAnimation(translateAnimation);
		animationSet.setInterpolator(new DecelerateInterpolator());
		return new LayoutAnimationController(animationSet, 0.3F);
	}

	/**
	 * On success the count picks the view: 0 or less shows the empty panel, more shows the list.
	 * On the first unbound-service failure it shows the spinner, returns early and reruns itself
	 * from the callback; a later failure sets the count to 0 and falls through to the empty panel.
	 */
	private void loadSlimData(final boolean showAnimation) {
		try {
			remainingSize = PhotoBackupManager.getInstance().getBackupablePicturesCount();
		} catch (ServiceNotBoundException e) {
			if (loadErrorHandled) {
				remainingSize = 0;
			} else {
				showLoadingState();
				loadErrorHandled = true;
				PhotoBackupManager.getInstance().handleTaskErrorWithCallback(e, new ResultCallback() {

					@Override
					public void onResult(boolean success) {
						// The retry runs whatever success reports; since loadErrorHandled is
						// already true, a second failure ends in the empty panel rather than
						// another retry.
						loadSlimData(showAnimation);
					}
				});
				return;
			}
		}
		if (remainingSize <= 0) {
			showEmptyState();
			pendingTrim = false;
		} else {
			showListState();
			loadPhotoList(showAnimation);
			if(pendingTrim) {
				// A login that returned OK saved these ids, so the trim starts here once the list
				// is shown again.
				trimActivity.startTrimming(pendingTrimIds);
				pendingTrim = false;
			}
		}

		// The tutorial is marked at most once. initPageState raises this count from 0 to at most 2
		// (first visit 0→1, second 1→2); on a visit that finds 2, with the tutorial flag still
		// true and a login, the count becomes 3, which initPageState never raises again.
		int prevCount = CmbSdkPrefs.getInstance().getInt("UI_is_first_slim_show_count", 1);
		if (prevCount == 2
				&& CmbSdkPrefs.getInstance().getBoolean("UI_slim_tutorial", true)
				&& CmbSdkPrefs.getInstance().isPhototrimLoggedIn()) {
			CmbSdkPrefs.getInstance().putBoolean("UI_slim_tutorial", false);
			prevCount++;
			CmbSdkPrefs.getInstance().putInt("UI_is_first_slim_show_count", prevCount);
			pageState.setIsGuid(true);
		}
	}

	/**
	 * Failures fall back to a count of 0 and an empty group list, so the page still builds an
	 * empty adapter. The old adapter is released before being replaced.
	 */
	private void loadPhotoList(boolean showAnimation) {
		try {
			this.pendingCount = PhotoBackupManager.getInstance().getDefaultCheckBackupablePicturesCount();
		} catch (ServiceNotBoundException e) {
			PhotoBackupManager.getInstance().handleTaskError(e);
			this.pendingCount = 0;
		}
		this.pageState.setRecommendNum(this.pendingCount);
		List<PictureObj> source = null;
		try {
			source = PhotoBackupManager.getInstance().getBackupablePictureGroups(false);
		} catch (ServiceNotBoundException e) {
			PhotoBackupManager.getInstance().handleTaskError(e);
			source = new ArrayList<>();
		}
		this.recordSelectedSizes(source);
		// Selection state comes from the activity rather than this fragment.
		SparseArray<PictureSelection> sparse = trimActivity.createCheckMapIfNeed(source);
		PictureGroupSelector selector = new PictureGroupSelector(source, sparse);
		if (this.listAdapter != null) {
			this.listAdapter.release();
		}
		this.listAdapter = new PhotoTrimAdapter(selector);
		photoListView.setAdapter(this.listAdapter);
		// Both callbacks toggle the selection, recompute the stats and refresh the label; a group
		// tap passes -1 so setItemChecked selects the whole group.
		listAdapter.setPhotoClickListener(new OnPhotoClickListener() {

			@Override
			public void onChildItemClick(View view, int groupPosition, int childPosition) {
				setItemChecked(groupPosition, childPosition);
				updateSelectionStats();
				updateTrimButton();
			}

			@Override
			public void onItemClick(View parentView, int position) {
				setItemChecked(position, -1);
				updateSelectionStats();
				updateTrimButton();
			}
		});

		if (showAnimation) {
			this.photoListView.setLayoutAnimation(this.createListAnimation());
			this.photoListView.startLayoutAnimation();
		}

		this.updateTrimButton();
	}

	/**
	 * Builds "<text> (n) " from the selected count, e.g. 3 selected gives "<text> (3) ". Mode 1
	 * uses the confirm string; a string lookup that throws leaves " (3) ".
	 */
	final void updateTrimButton() {
		if (this.trimButton != null) {
			StringBuilder buf = new StringBuilder();
			int selectCount = this.getSelectedCount();
			String confirm = "";
			if (this.launchMode == 1) {
				confirm = getStringSafe(CmBackupSdkResourceIds.photostrim_tag_trim_photos_confirm);
				buf.append(confirm);
				buf.append(" (");
				buf.append(selectCount);
				buf.append(") ");
			} else {
				confirm = getStringSafe(CmBackupSdkResourceIds.start_trimming);
				buf.append(confirm);
				buf.append(" (");
				buf.append(selectCount);
				buf.append(") ");
			}
			trimButton.setText(buf.toString());
		}
	}

	/**
	 * Each group's count is capped at Short.MAX_VALUE before the short cast so it cannot wrap,
	 * e.g. 40000 is stored as 32767; the total sums the capped counts. A null or empty list
	 * records nothing.
	 */
	private void recordSelectedSizes(List<PictureObj> list) {
		if (list != null && list.size() != 0) {
			int total = 0;
			for (PictureObj obj : list) {
				int groupId = obj.getGroupId();
				int count = obj.getCount();
				if (count > Short.MAX_VALUE) {
					count = Short.MAX_VALUE;
				}
				total += count;
				this.statsTracker.setTimelineValue(groupId, (short) count);
			}

			this.pageState.setKsphotoNum(total);
		}
	}

	/**
	 * The list is detached before the adapter is released and cleared; the reload then builds a
	 * fresh adapter when there are photos.
	 */
	private void releaseListAdapter() {
		if (listAdapter != null && photoListView != null) {
			photoListView.setAdapter((ExpandableListAdapter) null);
			listAdapter.release();
			listAdapter = null;
		}
		loadSlimData(false);
	}

	/**
	 * A negative childIndex selects the whole group. Requires a non-null listAdapter.
	 */
	final void setItemChecked(int index, int childIndex) {
		if (childIndex >= 0) {
			this.listAdapter.updateSelection(index, childIndex);
		} else {
			this.listAdapter.selectGroup(index);
		}

	}

	final void hideMultiSelectTips() {
		if (multiSelectTips != null) {
			multiSelectTips.setVisibility(View.GONE);
		}
	}

	private void initStats() {
		this.statsTracker = new PhotoTimelineStat();
	}

	/**
	 * The show count stops at 2, and the first-visit flag is written false right after being read,
	 * so only the first open reports new.
	 */
	private void initPageState() {
		this.pageState = new PhotoSelectClickStat();
		pageState.setUserChoice(0);
		int count = CmbSdkPrefs.getInstance().getInt(
				"UI_is_first_slim_show_count", 0);
		if (count < 2) {
			count++;
			CmbSdkPrefs.getInstance().putInt("UI_is_first_slim_show_count",
					count);
		}
		pageState.setIsGuid(false);
		boolean isFirst = CmbSdkPrefs.getInstance().getBoolean(
				"UI_is_first_slim", true);
		pageState.setNew(isFirst);
		if (isFirst) {
			CmbSdkPrefs.getInstance().putBoolean("UI_is_first_slim", false);
		}
		boolean trimmed = CmbSdkPrefs.getInstance().isPhotoTrimRealTrimmed();
		pageState.setTrimmed(trimmed);

		pageState.setKsphotoNum(0);
		pageState.setCheckboxNum(0);
		pageState.setSavableSize(0);
		pageState.setSlide(false);
		pageState.setShowGuide(0);
		pageState.setRkContentId(NetworkState.getInstance().getSecondValue());

		boolean isLogin = CmbSdkPrefs.getInstance().isPhototrimLoggedIn();
		pageState.setLogin(isLogin);
		pageState.setRedPoint(PhotoTrimFragment.defaultMode);
		pageState.setSource1(TrimCounter.getInstance().getCount());
		pageState.setUseTime(getSelectShowCount());
		long sec = getElapsedSeconds();
		pageState.setFirstTime((int) sec);
		pageState.setAbBehavior(2);
		pageState.setAbResult(0);
		pageState.setAbChoice(0);
		pageState.setSelectPop(0);
		pageState.setStatus(1);
		pageState.setScanTime(0);
		pageState.setRecommendNum(0);
		pageState.setIsSelectPop(false);
	}

	/**
	 * Returns 0 when no start time was stored; otherwise whole seconds since it, e.g. a value
	 * stored 10,500 ms ago gives 10.
	 */
	private long getElapsedSeconds() {
		long mills = 0;
		mills = CmbSdkPrefs.getInstance().getLong("UI_duration_time", 0L);
		if (mills > 0) {
			mills = (int) ((System.currentTimeMillis() - mills) / 1000);
		}
		return mills;
	}

	/**
	 * Always reports the back press as handled.
	 */
	public boolean onBackPressed() {
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		startTime = System.currentTimeMillis();
		// The spinner stays until onResume loads the data.
		showLoadingState();
	}

	@Override
	public void onPhotoScanned(int event, long value, String data) {
		super.onPhotoScanned(event, value, data);
	}

	/**
	 * Each start/stop pair is timed separately because onStart resets startTime. The duration is
	 * clamped before the int cast so it cannot wrap negative, e.g. 1500 ms is reported as 1500;
	 * the data is then reloaded with the row animation.
	 */
	@Override
	public void onStop() {
		super.onStop();
		this.updateTrimButton();
		startTime = System.currentTimeMillis() - startTime;
		if(startTime > Integer.MAX_VALUE) {
			startTime = Integer.MAX_VALUE;
		}
		pageState.setScanTime((int)startTime);
		this.loadSlimData(true);
	}

	private int getSelectShowCount() {
		return CmbSdkPrefs.getInstance().getInt("UI_show_photo_select_time", 0);
	}

	private void saveSelectShowCount(int count) {
		CmbSdkPrefs.getInstance().putInt("UI_show_photo_select_time", count);
	}


	private void bindClickListeners() {
		// The title is made focusable and takes focus when the listeners are bound.
		titleText.setFocusableInTouchMode(true);
		titleText.setFocusable(true);
		titleText.requestFocus();
		titleText.setOnClickListener(this);
		((View) titleButton.getParent()).setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
	}

	/**
	 * selectedSize is the adapter's total size minus its selection key; the savable size is
	 * divided by 1024 before the int cast, e.g. 2,048,000 becomes 2000.
	 */
	final void updateSelectionStats() {
		if (this.listAdapter != null) {
			this.selectedSize = this.listAdapter.getTotalSize()
					- this.listAdapter.getSelectionKey();
			this.pageState.setSavableSize((int) (selectedSize / 1024));
			this.pageState.setCheckboxNum(this.listAdapter.getSelectedCount());
		}
	}

	/**
	 * The more button reloads the list through releaseListAdapter.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == ViewIds.photo_trim_button_trim) {
			if(this.launchMode == 1) {
				trimActivity.finish();
			}else {
				this.startTrimming();
			}
			return;
		} else if (view.getId() == ViewIds.photo_trim_title_layout) {
			TrimSourceState.setSubExtra(33);
			CloudVaultReport.getInstance().setSource(1);
			this.openCloudOrSafeBox();
			return;
		} else if (view.getId() == ViewIds.photo_trim_title_text) {
			// 点击标题区域
			 if(trimActivity.shouldSwitchSelectPage()) {
				trimActivity.swtichToScanMainActivity();
			}
			 trimActivity.finish();
			return;
		} else if (view.getId() == ViewIds.photo_trim_button_gallery) {
			// In the empty panel the button acts only when the count is not positive: with
			// isUiTrimmed it opens the gallery, otherwise it finishes the activity. In any other
			// view it opens the gallery.
			if (pageStatus == STATUS_EMPTY) {
				if (remainingSize <= 0) {
					if (CmbSdkPrefs.getInstance().isUiTrimmed()) {
						openCloudGallery();
					} else {
						trimActivity
								.finish();
					}
				}
			} else {
				openCloudGallery();
			}
		} else if (view.getId() == ViewIds.photo_trim_button_more) {
			releaseListAdapter();
		}
	}

	/**
	 * Logged in, it opens the safe box; otherwise it starts a login with code 12, or 13 if the
	 * checker already reports a login. onActivityResult calls this method again for either code.
	 */
	private void openCloudOrSafeBox() {
		if (CmbSdkPrefs.getInstance().isPhototrimLoggedIn()) {
			CloudVaultHomeReport.setSource1(3);
			SafeBoxMainActivity
					.startSafeBoxMainActivity(trimActivity);
			return;
		}else {
			int requestCode = 12;
			LoginStateChecker checker = LoginStateChecker.getInstance(trimActivity.getApplicationContext());
			if(checker.isLoggedIn()){
				requestCode = 13;
			}
			loginForResult(requestCode);
		}
	}

	/**
	 * Nothing selected shows a toast. Logged in, the activity trims with null ids; otherwise the
	 * login flow runs first.
	 */
	private void startTrimming() {
		CmbSdkPrefs.getInstance().setPhototrimSavable(selectedSize);
		int count = listAdapter.getSelectedCount();
		if (count == 0) {
			ToastUtil.showToastMessage(trimActivity,
					getStringSafe(CmBackupSdkResourceIds.photostrim_tag_select_photos_tips));
		} else {
			TrimSourceState.setSubExtra(32);
			boolean isLogin = CmbSdkPrefs.getInstance().isPhototrimLoggedIn();
			if (isLogin) {
				FindPhoneLoginStat.report((byte) 1);
				pageState.setUserChoice(2);
				trimActivity.startTrimming(null);
			} else {
				pendingTrim = false;
				pageState.setUserChoice(1);
				ensureLoginThenTrim();
			}
		}
	}
	/**
	 * Without a usable Google account it starts the web login with code 2; an OK result makes
	 * onActivityResult set pendingTrim, and the following resume reload passes the saved ids on.
	 * With an account it goes straight to the result page.
	 */
	private void ensureLoginThenTrim(){
		if (trimActivity == null) {
			return;
		}
		if (!GoogleAccountHelper.hasUsableGoogleAccount(trimActivity)) {
			startActivityForResult(
					UserWebLoginActivity.buildIntent(trimActivity, 0),
					2);
			FindPhoneLoginStat.report((byte) 4);
		} else {
			finishWithResult();
		}
	}
	private void openCloudGallery() {
		boolean isLogin = CmbSdkPrefs.getInstance().isPhototrimLoggedIn();
		if (isLogin) {
			pageState.setUserChoice(3);
			// 打开我的云空间页面。
			CloudPictureDirDetailActivity.start(getActivity());
			getActivity().finish();
		} else {
			pageState.setUserChoice(5);
			// Request codes 3 and 5 mean the same action. The result handler calls
			// openCloudGallery again.
			int requestCode = 3;
			LoginStateChecker checker = LoginStateChecker.getInstance(trimActivity.getApplicationContext());
			if(checker.isLoggedIn()) {
				requestCode = 5;
			}
			TrimSourceState.setSubExtra(33);
			loginForResult(requestCode);
		}
	}
	private void loginForResult(int requestCode) {
		if(trimActivity == null) {
			return;
		}
		startActivityForResult(UserWebLoginActivity.buildIntent(trimActivity, 0),
				requestCode);
	}
	/**
	 * Selected ids and total size are passed only when the adapter has data; the switch to the
	 * result page happens either way.
	 */
	private void finishWithResult() {
		if(listAdapter != null && listAdapter.getDataSource() != null) {
			long[] trimIds = listAdapter.getSelectedIds();
			long trimSize = listAdapter.getTotalSize();
			trimActivity.setPhotoTrimParams(trimIds, trimSize);
		}
		trimActivity.switch2ResultPageNeedBackup();
	}
	@Override
	public void reportFirstTime(int timerSecond) {
		if (pageState != null) {
			pageState.setFirstTime(timerSecond);
		}
	}

	/**
	 * Only RESULT_OK results act; a cancelled login leaves the page unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int result, Intent data) {
		super.onActivityResult(requestCode, result, data);
		if (result == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2:
			case 4:
				//云相册登录成功之后。从选照片页面过来
				if(listAdapter != null && listAdapter.getDataSource() != null) {
					pendingTrimIds = listAdapter.getSelectedIds();
				}
				pendingTrim = true;//表示从选照片页面开始瘦照片。
				break;
			case 3:
			case 5:
				this.openCloudGallery();
				break;
			case 12:
			case 13:
				this.openCloudOrSafeBox();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * getString throws when the fragment is not attached; this returns an empty string in that
	 * case and for any other failure.
	 */
	private String getStringSafe(int resId){
		String local = "";
		try{
			local = getString(resId);
		}catch(Exception e){
			
		}
		return local;
	}
	
	private String getFormattedString(int resId, Object... formatArgs){
		String local = "";
		try{
			local = getString(resId, formatArgs);
		}catch(Exception e){
			
		}
		return local;
	}
	
	@Override
	public void onTrimStarted() {
		super.onTrimStarted();
		// Trim start and scan end both hide the activity's spinner and switch to the result page.
		trimActivity.hideLoading();
		trimActivity.switch2ResultPage();
	}
	@Override
	public void onScanFinished() {
		super.onScanFinished();
		trimActivity.hideLoading();
		trimActivity.switch2ResultPage();
		Logger.log(LogModule.backup, "backup end withoutwifi");
	}
	
	@Override
	public void onTrimPrepared() {
		super.onTrimPrepared();
		trimActivity.applyFitSystemWindow();
	}
}
