/*
 * Shows the pictures stored in the cloud for one category as an expandable list of day groups,
 * paging them from PhotoBackupManager 100 at a time and merging a page's first day into the last
 * group when the day carries over. The adapter runs in mode 0 (browse), 1 (restore, all checked)
 * or 2 (delete, none checked); the title actions switch modes, and the bottom buttons turn the
 * selection into checked ids on the manager before starting a restore or an async cloud delete.
 * Task progress reaches PictureDirHandler, which is attached to the manager in onResume and
 * detached in onDestroy, and dialog callbacks decide whether to reload or leave. Leaving either
 * hands the delete flags back to the caller or opens PictureCloudDetailActivity, and onStop sends
 * the session's click and conflict counters unless the stop came from opening a preview.
 */
package com.drarivik.cyrero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cleanmaster.security.util.NetworkUtil;
import com.cleanmaster.security.util.ViewUtils;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.BackupToast;
import com.drarivik.cmbackupsdk.AnimResources;
import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.main.ui.AsyncDetailActivity;
import com.drarivik.cmbackupsdk.notify.UserOperationBehaviorStat;
import com.drarivik.cmbackupsdk.phototrims.PhotoTrimsActivity;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultDataFailReport;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultHomeReport;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultPhotoStat;
import com.drarivik.cmbackupsdk.phototrims.report.ExclusionPopupReport;
import com.drarivik.cmbackupsdk.phototrims.report.FindPhoneSetDeleteStat;
import com.drarivik.cmbackupsdk.task.TaskListStatus;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.category.PhotoTagMap;
import com.drarivik.cyrero.picture.CheckState;
import com.drarivik.cyrero.picture.CheckStatus;
import com.drarivik.cyrero.picture.DatedPictureGroup;
import com.drarivik.cyrero.picture.OnPictureClickListener;
import com.drarivik.cyrero.picture.PictureSelectAdapter;
import com.drarivik.cyrero.picture.SelectionChangeListener;
import com.drarivik.cyrero.prompt.PromptDialogFragment;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.user.CollectionUtils;
import com.drarivik.cyrero.ui.dialog.LoadingView;
import com.drarivik.cyrero.ui.dialog2.AlertDialog2;
import com.drarivik.cyrero.ui.dialog2.TokenErrorDialog;
import com.drarivik.cyrero.ui.widget.CloudSpaceInfoLayout;
import com.drarivik.cyrero.ui.widget.FileSizeUtil;
import com.drarivik.cyrero.util.NetworkChecker;
import com.drarivik.cyrero.util.RapidClickGuard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on the add icon and the bottom buttons itself, and receives thumbnail taps from
 * the adapter through OnPictureClickListener.
 */
public class CloudPictureDirDetailActivity extends BaseDetailTitleActivity
        implements View.OnClickListener, OnPictureClickListener {

    /**
     * Extra key under which setIntentResultOk puts its int result.
     */
    public static final String CLOUD_DETAIL_ACTIVITY_RESULT_CODE = "cloud_detail_activity_result_code";

    public static final int RESULT_CODE_CLOUD_DETAIL_ACTIVITY_HAS_DELETE_ITEM = 1;

    ExpandableListView mListView;

    private ImageView mBigAddIv;

    private PictureSelectAdapter mAdapter;

    private PromptDialogFragment mDialogs;

    LoadingView mLoading;

    CloudSpaceInfoLayout mCloudSpaceLayout;

    private PictureDirHandler mHandler;

    /**
     * Set when a preview reports a deletion and cleared by onRefreshCloudDataEnd; onFinish returns
     * it to the caller as extra_is_delete_picture.
     */
    boolean mDeletePicture;

    private boolean mComeFromSlimFinish; // 是否来自slim的完成界面

    /**
     * Read from the launch intent; onFinish opens PictureCloudDetailActivity when true and sets a
     * result when false.
     */
    private boolean mNeedStartBackActivity;

    /**
     * Created in initReporter, filled during the session, and sent from onStop.
     */
    private CloudVaultPhotoStat mReporter;
    private SelectionChangeListener checkChangeCallBack;
    /**
     * Set just before a preview is launched and cleared only when that preview returns RESULT_OK
     * for request 201, so onStop skips the report while the preview covers this screen.
     */
    private boolean mIsStopForPreview;
    private String mPackageName;
    PhotoBackupManager mWrapper;
    /**
     * Every loaded page in load order; its size is passed to the preview as the total.
     */
    private ArrayList<Picture> mAllPictureList;
    /**
     * Day groups backing the adapter; the adapter is built on this same list, so appending groups
     * here followed by notifyDataSetChanged updates the view.
     */
    private ArrayList<DatedPictureGroup> mGroups;
    /**
     * updateSlimState sets this to 0; the slim button and bottom area appear only when it is above
     * 0.
     */
    private long mSlimSize = 0;

    /**
     * Totals recomputed from the manager on each mode change; which count is used depends on the
     * mode being entered.
     */
    private long mTotalCount;
    private long mTotalSize;
    /**
     * Offset of the next page to fetch, advanced by the number of pictures each page actually
     * returned.
     */
    private int mStart = 0;
    /**
     * Page size; a page that returns any other count marks the end of the data.
     */
    private int mPageCount = 100;
    /**
     * Day keys of the latest page in first-seen order, refilled by rebuild on every page.
     */
    private List<Long> mTempTimes = new ArrayList<Long>();
    private Button mBottomGotoSlimBtn;
    private View mBottomGotoSlimBtnLayou;
    private View mBottomViewLayout;
    private Button mBottomDeleteBtn;
    private Button mBottomCancelBtn;
    private Button mBottomRestoreBtn;

    /**
     * True only between onResume and onPause; picture taps are ignored while false.
     */
    private boolean mIsCurActivityEnable;

    /**
     * Set once a short page arrives, after which loadMoreData does nothing until reloadPage clears
     * it.
     */
    private boolean mNoDataToLoad;

    /**
     * Restore and delete counters reported in onStop and zeroed by clearReportData.
     */
    private PictureDirCounters mRestoreNum = null;
    protected boolean mIsClickAddBtn = false;
    protected boolean mIsClickBottomRestoreBtn = false;
    private TokenErrorDialog mTokenErrorDialog = null;

    private PictureDirLoginReceiver mLoginReceiver = null;
    /**
     * When above zero, onEngineFinished reports errCode -1 regardless of the engine's own code;
     * reset in onCreate and after every delete click.
     */
    int mFailCount;
    /**
     * Returned to the caller as extra_picture_is_delete_exception; set by error codes -1 and 4 in
     * the 1017 dialog or by a child activity's result.
     */
    private boolean mIsDeleteException;

    /**
     * Checks the network before a delete; built with the same PromptDialogFragment as the other
     * dialogs.
     */
    NetworkChecker mActionGuardHelper;

    /**
     * Plain launch with no extras, so the boolean extras read in onCreate fall back to false and
     * the title falls back to the category name.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CloudPictureDirDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as start, but the caller gets the result that onFinish or setIntentResultOk sets.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CloudPictureDirDetailActivity.class);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reloads the data first and then closes any token error dialog, so the dialog is gone once
     * fresh data is showing.
     */
    final void loginSuccess() {
        reloadPage();

        closeTokenErrorDialog();
    }

    /**
     * Reuses one dialog instance; delete completion passes action type 3 and restore completion
     * passes 1.
     */
    private void showTokenErrorDialog(byte actionType) {
        if (null == mTokenErrorDialog) {
            mTokenErrorDialog = new TokenErrorDialog();
        }

        mTokenErrorDialog.show(this, actionType);
    }

    /**
     * Dropping the reference makes the next showTokenErrorDialog build a new dialog.
     */
    private void closeTokenErrorDialog() {
        if (null != mTokenErrorDialog) {
            mTokenErrorDialog.dismiss();
            mTokenErrorDialog = null;
        }
    }

    /**
     * Registered once in onCreate and unregistered in onDestroy; the receiver is built around this
     * activity.
     */
    private void registerLoginReceiver() {
        if (null == mLoginReceiver) {
            mLoginReceiver = new PictureDirLoginReceiver(this);
        }

        registerReceiver(mLoginReceiver, new IntentFilter(
                                 "com.cms.cmbsdk.login.result"));
    }
    
    /**
     * The null check keeps a second call from unregistering a receiver that is not registered.
     */
    private void unregisterLoginReceiver() {
        if (null != mLoginReceiver) {
            unregisterReceiver(mLoginReceiver);
            mLoginReceiver = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: intent values and the manager must be set before initReporter and the
        // total getters use mWrapper, and mAdapter is still null here so the totals take their
        // browse-mode sources.
        super.onCreate(savedInstanceState);
        setContentView(LayoutResourceIds.photostrim_tag_activity_cloud_picture_detail);
        getIntentValue();
        registerLoginReceiver();

        // Shared manager instance; the handler is attached to it in onResume, not here.
        mWrapper = PhotoBackupManager.getInstance();
        mHandler = new PictureDirHandler(this);
        mRestoreNum = new PictureDirCounters(this);

        mDialogs = PromptDialogFragment.newInstance(getSupportFragmentManager());

        mActionGuardHelper = new NetworkChecker(CloudPictureDirDetailActivity.this, mDialogs);
        mLoading = new LoadingView(this, true, true);
        CloudVaultHomeReport.setSource1(3);
        mNeedStartBackActivity = getIntent().getBooleanExtra("extra_need_start_back_activity", false);

        mComeFromSlimFinish = getIntent().getBooleanExtra(
                                  "extra_come_from_slim_finish", false);

        mPackageName = "camera";

        String dirName = getIntent().getStringExtra("extra_picture_dir_name");
        // An empty or missing directory name falls back to the category's tag string.
        if (TextUtils.isEmpty(dirName)) {
            dirName = getString(PhotoTagMap.tagResIds.get(12));
        }
        mTotalSize = getPictureTotalSize();
        mTotalCount = getPictureTotalCount();

        mFailCount = 0;
        mIsDeleteException = false;

        updateSlimState();
        initReporter();

        setTitleLabel(dirName);
        mBigAddIv = (ImageView)findViewById(ViewIds.photostrim_tag_iv_big_add_icon);
        mBigAddIv.setOnClickListener(this);
        // With no pictures the list views are never looked up, so mAdapter stays null and every
        // method that checks mAdapter does nothing until reloadPage finds data.
        if (mTotalCount <= 0) {
            showNoDataLayout();
        } else {
            findAllViewById();
            loadMoreData();
            // mSlimSize was just reset to 0 by updateSlimState, so the bottom area starts hidden.
            setBottomAreaVisable(mSlimSize > 0);
            refreshBottomStatus();
            // Runs after the list is filled so any restore flow begins with the first page loaded.
            checkIsStartRestore();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        UserOperationBehaviorStat.recordPageOrder((byte) 3);
    }

    /**
     * 获取传递过来的值
     */
    private void getIntentValue() {
        // mPageSource and mIsStartRestore are inherited fields; a missing intent leaves them
        // unchanged, and missing extras give 0 and false.
        Intent intent = getIntent();
        if (intent != null) {
            mPageSource = intent.getIntExtra("page_source", 0);
            Logger.log(LogModule.toulan, "Test888 - getIntentValue() PageSource:" + mPageSource);
            mIsStartRestore = intent.getBooleanExtra("is_restore", false);
        }
    }

    /**
     * Looks up the list and bottom views and wires their listeners; reloadPage calls it again,
     * which replaces the listeners rather than adding more.
     */
    private void findAllViewById() {
        mListView = (ExpandableListView)findViewById(ViewIds.list_detail);
        // The list setup helper is applied only on API 14 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && mListView != null) {
            ViewUtils.setupListView(mListView);
        }

        mBottomViewLayout = findViewById(ViewIds.bottom_btn_layout_delete);
        mBottomDeleteBtn = (Button)findViewById(ViewIds.bottom_button_delete);
        mBottomCancelBtn = (Button)findViewById(ViewIds.bottom_button_cancel);
        mBottomRestoreBtn = (Button)findViewById(ViewIds.bottom_button_restore);
        mBottomGotoSlimBtnLayou = findViewById(ViewIds.bottom_btn_to_slim_layout);
        mBottomGotoSlimBtn = (Button)findViewById(ViewIds.bottom_btn_to_slim);
        mCloudSpaceLayout = (CloudSpaceInfoLayout)findViewById(ViewIds.cloud_space_info);

        // Group clicks are consumed so the day groups that loadMoreData expands cannot be
        // collapsed.
        mListView.setOnGroupClickListener(buildGroupClickListener());
        mListView.setEmptyView(findViewById(ViewIds.empty));
        mListView.setOnScrollListener(new PictureDirScrollListener(this));

        mBottomDeleteBtn.setOnClickListener(this);
        mBottomRestoreBtn.setOnClickListener(this);
        mBottomCancelBtn.setOnClickListener(this);
        mBottomGotoSlimBtn.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The report is skipped while a preview is open, but clearReportData still runs, so
        // counters gathered before the preview are dropped.
        if (!mIsStopForPreview) {
            mReporter.setClick(getBtnNum());

            // 恢复相关
            mReporter.setConflictType1(mRestoreNum.getRestoreClickCount());
            mReporter.setConflictType2(mRestoreNum.getRestoreConflictCount());
            mReporter.setConflictType3(mRestoreNum.getRestoreWaitCount());

            // 删除相关
            mReporter.setConflictType4(mRestoreNum.getDeleteWaitCount());
            mReporter.setDeleteButton(mRestoreNum.getDeleteConflictCount());

            mReporter.report();
        }

        clearReportData();
    }

    private void clearReportData() {
        mIsClickAddBtn = false;
        mIsClickBottomRestoreBtn = false;

        if (mRestoreNum != null) {
            mRestoreNum.resetCounts();
        }
    }

    /**
     * Maps the session's clicks to 1 for the add icon, 2 for the bottom restore button and 0 for
     * neither; the add icon wins when both were pressed.
     */
    private byte getBtnNum() {
        byte numValue = 0;

        if (mIsClickAddBtn == true) {
            numValue = 1;
        } else if (mIsClickBottomRestoreBtn == true) {
            numValue = 2;
        }

        return numValue;
    }

    /**
     * Both counts stay 0 when the service is not bound, which also makes setIsBackup false.
     */
    private void initReporter() {
        mReporter = new CloudVaultPhotoStat();
        // 设定总大小及总数量
        int totalCount = 0;
        int totalSize = 0;
        try {
            totalCount = mWrapper.getRestorableCount();
            totalSize = mWrapper.getCountByCategory(12, 2);
        } catch (ServiceNotBoundException e) {
            mWrapper.handleTaskError(e);
        }
        mReporter.setRestorableNum(totalCount);
        mReporter.setBackedupNum(totalSize);

        mReporter.setIsBackup(totalSize > 0);
    }

    /**
     * Hides the title actions, shows the empty layout with the category name, and lets
     * refreshNoDataLayout choose between the refresh button and the add icon.
     */
    private void showNoDataLayout() {
        hideTitleRightLayout();

        setTitleState(3);
        findViewById(ViewIds.layout_no_data).setVisibility(View.VISIBLE);

        TextView text = (TextView)findViewById(ViewIds.text);
        String dirName = getString(PhotoTagMap.tagResIds.get(12));
        text.setText(getString(CmBackupSdkResourceIds.photostrim_tag_safabox_cloud_detail_no_data_content,
                               dirName));

        Button refreshBtn = (Button)findViewById(ViewIds.button);
        refreshBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performNoDataLayoutButtonClik();
            }

        });
        refreshNoDataLayout(refreshBtn);
    }

    /**
     * When a refresh is needed it needs the network; it starts the category's backup task only
     * when no cloud scan is running, then swaps the empty layout for the loading view. Otherwise
     * it opens PhotoTrimsActivity and finishes this page.
     */
    final void performNoDataLayoutButtonClik() {
        if (isNeedToRefreshCloudDataAgain()) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                BackupToast.makeText(
                    CloudPictureDirDetailActivity.this,
                    getString(CmBackupSdkResourceIds.photostrim_tag_safebox_no_network_and_try_refresh_again_toast),
                    Toast.LENGTH_SHORT).show2();
            } else {
                try {
                    if (!mWrapper.isCloudScanRunning()) {
                        mWrapper.startBackupTask(12);
                    }
                } catch (ServiceNotBoundException e) {
                    mWrapper.handleTaskError(e);
                }

                findViewById(ViewIds.layout_no_data).setVisibility(View.GONE);
                showLoading(CmBackupSdkResourceIds.photostrim_tag_str_loading);
            }

        } else {
            final Intent intent = PhotoTrimsActivity.buildIntent(this,
                                  0,
                                  false);

            startActivity(intent);
            finish();
        }
    }

    /**
     * Failure state shows the refresh text and button, hides the add icon and hint arrow, and
     * reports the failure; otherwise it shows the add icon and hint with an empty sub text.
     */
    private void refreshNoDataLayout(final Button button) {
        if (isNeedToRefreshCloudDataAgain()) {
            TextView text = (TextView)findViewById(ViewIds.text);
            text.setText(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_refresh_fail_content_sub_title);
            button.setText(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_no_data_btn_txt_refresh);
            button.setVisibility(View.VISIBLE);

            mBigAddIv.setVisibility(View.GONE);

            findViewById(ViewIds.photo_sub_text).setVisibility(View.GONE);
            findViewById(ViewIds.photostrim_tag_iv_arrow).setVisibility(View.GONE);
            CloudVaultDataFailReport.reportFailure(CloudVaultDataFailReport.mapErrorCode(
                    getDetailType(), false));
        } else {
            button.setVisibility(View.GONE);
            mBigAddIv.setVisibility(View.VISIBLE);

            TextView text = (TextView)findViewById(ViewIds.sub_text);
            text.setText("");
            text.setVisibility(View.VISIBLE);

            findViewById(ViewIds.photo_sub_text).setVisibility(View.VISIBLE);
            findViewById(ViewIds.photostrim_tag_iv_arrow).setVisibility(View.VISIBLE);
        }
    }

    /**
     * This returns true only when the last cloud scan failed (-1) and there are no failed backups or
     * restores. Counts that cannot be read are treated as 0.
     */
    private boolean isNeedToRefreshCloudDataAgain() {
        // Without a manager nothing can be refreshed, so the answer is false.
        if (mWrapper == null) {
            return false;
        }

        int failedBackupCount = 0;
        int failedRestoreCount = 0;
        int fullState = 0;

        // Each count is read in its own try so a bind failure on one still lets the other be read;
        // a failed read leaves that count at 0.
        try {
            failedBackupCount = mWrapper.getTaskListStatus().getFailedCount();
        } catch (ServiceNotBoundException e) {
            PhotoBackupManager.getInstance().handleTaskError(e);
        }

        try {
            failedRestoreCount = mWrapper.getTaskListStatus().getStoppedCount();
        } catch (ServiceNotBoundException e) {
            PhotoBackupManager.getInstance().handleTaskError(e);
        }

        // The core's cloud scan result: -1 when the last fetch of the cloud data failed.
        fullState = mWrapper.getCoreTaskCount();

        // Example: state -1 with 0 failed and 0 stopped gives true; state -1 with 1 stopped task
        // gives false, as does any state other than -1.
        return (fullState == -1 &&
                (failedBackupCount + failedRestoreCount == 0));
    }

    private void updateSlimState() {
        mSlimSize = 0;
    }

    @Override
    protected int getDetailType() {
        return 12;
    }

    /**
     * Shows the checked count against the total for the current mode.
     */
    final void updateTitleRightLayout(long checkNum) {
        updateCheckInfoLayout(checkNum, getPictureTotalCount());
    }

    final void updateCloudSpaceLayout(long orginSize) {
        if (mCloudSpaceLayout != null) {
            mCloudSpaceLayout.setSpaceInfo(false, orginSize);
        }
    }

    /**
     * Toggles the spacer view under the list that stands in for the bottom bar.
     */
    final void setBottomTemViewVisibility(boolean isVisibility) {
        if (isVisibility) {
            findViewById(ViewIds.bottom_temp_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(ViewIds.bottom_temp_view).setVisibility(View.GONE);
        }
    }

    private void setBottomAreaVisable(boolean isVisibility) {
        if (isVisibility) {
            findViewById(ViewIds.bottom_temp_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(ViewIds.bottom_temp_view).setVisibility(View.GONE);
        }
    }

    /**
     * Slides the list vertically by the cloud space layout's height: down when scrollUp is true,
     * up otherwise; e.g. a height of 120 ends at 120 or -120. With fill-after off, the view
     * returns to its place when the 200 ms run ends.
     */
    private Animation buildListViewTranslateAnimation(final boolean scrollUp) {
        final int height = mCloudSpaceLayout.getHeight();
        final float sign = scrollUp ? 1 : -1;
        final Animation translateAnimation = new TranslateAnimation(
            Animation.ABSOLUTE, 0,
            Animation.ABSOLUTE, 0,
            Animation.RELATIVE_TO_SELF, 0,
            Animation.ABSOLUTE, sign * height);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        return translateAnimation;
    }

    private Animation buildCloudSpaceLayoutTranslateAnimation(final boolean scrollUp) {
        // Visibility is applied only when the animation ends, so the layout stays visible while it
        // slides out.
        final int visibility = scrollUp ? View.VISIBLE : View.GONE;

        // Deltas are in multiples of the view's own height: scrolling up slides in from one height
        // above, scrolling down slides out to one height above.
        final float fromYDelta = scrollUp ? -1 : 0;
        final float toYDelta = scrollUp ? 0 : -1;

        final Animation translateAnimation = new TranslateAnimation(
            Animation.ABSOLUTE, 0,
            Animation.ABSOLUTE, 0,
            Animation.RELATIVE_TO_SELF, fromYDelta,
            Animation.RELATIVE_TO_SELF, toYDelta);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCloudSpaceLayout.setVisibility(visibility);
            }
        });

        return translateAnimation;
    }

    /**
     * Returning true consumes every group click, so the default expand and collapse never happens.
     */
    private ExpandableListView.OnGroupClickListener buildGroupClickListener() {
        ExpandableListView.OnGroupClickListener listener = new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(final ExpandableListView listView, final View view,
                                        int groupPosition,
                                        long id) {
                return true;
            }
        };

        return listener;
    }
    

    private static final int CONFLICT_DIALOG_CAUSE_DEFAULT = 0;

    private static final int CONFLICT_DIALOG_CAUSE_RESTORE = 1;

    private static final int CONFLICT_DIALOG_CAUSE_DELETE = 2;

    /**
     * Records which action opened the last conflict dialog.
     */
    int mConflictDialogCause = CONFLICT_DIALOG_CAUSE_DEFAULT;

    private void showConflictDialog(final int cause) {
        // A finishing activity cannot show the dialog, so the call is dropped.
        if (isFinishing()) {
            return;
        }

        mConflictDialogCause = cause;

        final AlertDialog2 dlg = new AlertDialog2(this);
        // The category text defaults to contacts and is replaced by type; this page's type 12
        // selects the picture text.
        String category = getString(CmBackupSdkResourceIds.photostrim_tag_oper_conflict_dialog_contacts);
        int detailType = getDetailType();
        if (detailType == 12) {
            category = getString(CmBackupSdkResourceIds.photostrim_tag_oper_conflict_dialog_picture);
        } else if (detailType == 3) {
            category = getString(CmBackupSdkResourceIds.photostrim_tag_oper_conflict_dialog_calllog);
        } else if (detailType == 2) {
            category = getString(CmBackupSdkResourceIds.photostrim_tag_oper_conflict_dialog_sms);
        }

        String sureText = getString(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_restore_oper_conflict_dialog_restore_btn);
        String messageText = getString(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_restore_oper_conflict_dialog_content,
                                       category);
        int positiveBtnType = 0;

        // Delete swaps in its own button label and message and passes button type 2 to the
        // positive button.
        if (cause == CONFLICT_DIALOG_CAUSE_DELETE) {
            sureText = getString(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_restore_oper_conflict_dialog_delete_btn);
            messageText = getString(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_delete_oper_conflict_dialog_content,
                                    category);
            positiveBtnType = 2;
        }

        dlg.setMessage(messageText);
        
        TaskListStatus taskListStatus = null;
        // A bind failure is swallowed here; it only leaves the dialog without the task count line.
        try {
            taskListStatus = PhotoBackupManager.getInstance().getTaskListStatus();
        } catch (ServiceNotBoundException e) {
        }

        
        if (taskListStatus != null) {
            int size = taskListStatus.getTaskCount();
            // The task count line is added only when tasks exist and is tinted green over its
            // whole length.
            if (size > 0) {
                String content = getString(
                                     CmBackupSdkResourceIds.photostrim_tag_select_backup_item_warning_dialog_sub_content, size);
                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(
                    new ForegroundColorSpan(getResources().getColor(ColorResources.photostrim_tag_intl_dialog_button_text_color_green)),
                    0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dlg.setSubMessage(spannableString);
            }
        }
        
        dlg.setTitle(CmBackupSdkResourceIds.photostrim_tag_select_backup_item_warning_dialog_title);
        dlg.setPositiveButton(
            sureText,
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The positive button carries out the action the user pressed, even though
                    // other tasks are running.
                    if (cause == CONFLICT_DIALOG_CAUSE_RESTORE) {
                        onRestoreButtonClick();
                    } else if (cause == CONFLICT_DIALOG_CAUSE_DELETE) {
                        onDeleteButtonClick();
                    }

                    dlg.dismiss();
                }
            }, positiveBtnType);
        dlg.setNegativeButton(CmBackupSdkResourceIds.photostrim_tag_select_backup_item_warning_dialog_btn_cancel,
              new View.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                      // The negative button cancels all running tasks and does not start the
                      // pressed action.
                      cancelBackupTask();
                      dlg.dismiss();
                  }
              }, 1);

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(final DialogInterface dialog) {
            }
        });

        dlg.show();

        // 互斥弹窗日志 处理被动选择行为
        reportToExclusionPopup(4);

        Logger.log(LogModule.backup, "冲突");
    }

    /**
     * Sends one exclusion popup record with the given behavior and source 6.
     */
    final void reportToExclusionPopup(final int behavior) {
        new ExclusionPopupReport().setAction(behavior).setSource(6).report();
    }

    /**
     * On a bind failure it retries once in the manager's callback; a second failure is only
     * printed.
     */
    final void cancelBackupTask() {
        try {
            mWrapper.cancelAllTasks();
        } catch (ServiceNotBoundException e) {
            mWrapper.handleTaskErrorWithCallback(e, new Runnable() {

                @Override
                public void run() {
                    try {
                        mWrapper.cancelAllTasks();
                    } catch (ServiceNotBoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Throws only on a bind failure, before any task starts. The selection is written as checked
     * ids on the manager: when the list holds checked pictures, everything is cleared and only
     * those ids are checked; when it holds unchecked ones, everything is checked and those ids are
     * cleared. Example: all checked except 3 gives setAllRestoreChecked(true) then those 3 set
     * false.
     */
    final  void startRestoreTask() throws ServiceNotBoundException {
        List<Picture> selectedPictures = new ArrayList<Picture>();
        boolean isSelecetedAll = getSelectedPictures(selectedPictures);
        long[] ids = getPictureIds(selectedPictures);
        mReporter.setRestoredNum((int) mAdapter.getSelectedSize());

        if (isSelecetedAll) {
            mWrapper.setAllRestoreChecked(false);
            mWrapper.setRestorePicturesChecked(ids, true);
        } else {
            mWrapper.setAllRestoreChecked(true);
            mWrapper.setRestorePicturesChecked(ids, false);
        }

        mIsClickBottomRestoreBtn = true;
        // Starts the tasks, then opens the async detail page only when this page was not opened
        // for a restore, and always finishes.
        mWrapper.startAllTasks(false, 12, 1);

        if (!mIsStartRestore) {
            AsyncDetailActivity.startAsyncDetailActivity(this, 4, false);
        }
        finish();
    }

    /**
     * Same id scheme as startRestoreTask, then an async cloud delete; clearing the exception flag
     * first means a failure shows only in this run's result.
     */
    final void startDeleteTask() throws ServiceNotBoundException {
        mIsDeleteException = false;
        List<Picture> selectedPictures = new ArrayList<Picture>();
        boolean isSelecetedAll = getSelectedPictures(selectedPictures);
        long[] ids = getPictureIds(selectedPictures);
        mReporter.setDeleteNum((int) mAdapter.getSelectedSize());

        if (isSelecetedAll) {
            mWrapper.setAllDeleteChecked(false);
            mWrapper.setDeletePicturesChecked(ids, true);
        } else {
            mWrapper.setAllDeleteChecked(true);
            mWrapper.setDeletePicturesChecked(ids, false);
        }

        mWrapper.deleteCloudAsync(12);
    }

    /**
     * Shows loading first; on a bind failure the manager's callback runs this whole method again,
     * which shows loading again.
     */
    private void onRestoreButtonClick() {
        try {
            showLoading(CmBackupSdkResourceIds.photostrim_tag_str_loading);
            startRestoreTask();
        } catch (ServiceNotBoundException e) {
            mWrapper.handleTaskErrorWithCallback(e, new Runnable() {

                @Override
                public void run() {
                    onRestoreButtonClick();
                }
            });
        }

    }

    /**
     * Does nothing without a network. With feature 1 enabled the delete starts only from the
     * warning dialog's onEnd; otherwise it starts at once with a retry after binding. mFailCount
     * is zeroed in every case, even when no delete starts.
     */
    private void onDeleteButtonClick() {
        if (mActionGuardHelper.checkNetworkAvailable()) {
            if (BackupSdk.selectionChecker.isFeatureEnabled(1)) {
                FindPhoneSetDeleteStat.getInstance().setPopTime(1);
                showDeleteWarnningDlg(this , new ActivityCallback() {
                    @Override
                    public void onBegin() {
                    }

                    @Override
                    public void onEnd() {
                        {
                            try {
                                showLoading(CmBackupSdkResourceIds.photostrim_tag_del_cloud_loading_text);
                                startDeleteTask();
                            } catch (ServiceNotBoundException e) {
                                PhotoBackupManager.getInstance().handleTaskError(e);
                            }
                        }
                    }
                });
            } else {
                try {
                    showLoading(CmBackupSdkResourceIds.photostrim_tag_del_cloud_loading_text);
                    startDeleteTask();
                } catch (ServiceNotBoundException e) {
                    PhotoBackupManager.getInstance().handleTaskErrorWithCallback(e, new Runnable() {
                        @Override
                        public void run() {
                            onDeleteButtonClick();
                        }
                    });
                }
            }
        }
        mFailCount = 0;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id: the add icon, delete, restore and cancel.
        int id = view.getId();
        if (id == ViewIds.photostrim_tag_iv_big_add_icon) { // 点击添加图片按钮
            mIsClickAddBtn = true;

            Intent intent = PhotoTrimsActivity.buildIntent(this,
                                                           20,
                                                           false);
            intent.putExtra("extra_force_switch_selecte_page", true);
            startActivity(intent);
            
        } else if (id == ViewIds.bottom_button_delete) { // 删除
            // An empty selection only shows a hint naming the category.
            if (mAdapter.getSelectedSize() <= 0) {
                String toastText = String.format(getString(CmBackupSdkResourceIds.photostrim_tag_safabox_contact_toast_remaind_select_contacts),
                                                 getString(PhotoTagMap.tagResIds.get(12)));

                BackupToast.makeText(CloudPictureDirDetailActivity.this, toastText, Toast.LENGTH_SHORT).show2();
            } else {
                // When no conflict check is needed the delete proceeds; otherwise the
                // running-status code decides.
                if (!PhotoBackupManager.getInstance().isNeedToShowConflictDialog(12, 3)) {
                    onDeleteButtonClick();
                } else {
                    // Status 0 proceeds, 1, 2 and 4 show the conflict dialog, 3 shows a wait
                    // toast, and any other code does nothing.
                    switch (PhotoBackupManager.getInstance().getTaskRunningStatusCode()) {
                    case 0:
                        onDeleteButtonClick();
                        break;
                    case 1:
                    case 2:
                    case 4:
                        if (PhotoBackupManager.getInstance().isNeedToShowConflictDialog(12,
                                                     3)) {
                            showConflictDialog(CONFLICT_DIALOG_CAUSE_DELETE);
                            mRestoreNum.incrementDeleteConflictCount();
                        }
                        break;
                    case 3:
                        BackupToast.makeText(this,
                                             getString(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_toast_wait_backup_task_when_delete),
                                             Toast.LENGTH_SHORT).show2();
                        mRestoreNum.incrementDeleteWaitCount();
                        break;
                    default:
                        break;
                    }
                }

                // Counted on every delete press with a selection, whatever the status code led to.
                mRestoreNum.incrementDeletedCount();
            }
        } else if (id == ViewIds.bottom_button_restore) { // 恢复
            if (mAdapter.getSelectedSize() <= 0) {
                String toastText = String.format(getString(CmBackupSdkResourceIds.photostrim_tag_safabox_contact_toast_remaind_select_contacts),
                                                 getString(PhotoTagMap.tagResIds.get(12)));
                BackupToast.makeText(CloudPictureDirDetailActivity.this, toastText, Toast.LENGTH_SHORT).show2();
            } else {
                // Uses the same status codes as delete but updates no counters.
                if (!PhotoBackupManager.getInstance().isNeedToShowConflictDialog(12,
                                              2)) {
                    onRestoreButtonClick();
                } else {
                    switch (PhotoBackupManager.getInstance().getTaskRunningStatusCode()) {
                    case 0:
                        onRestoreButtonClick();
                        break;
                    case 1:
                    case 2:
                    case 4:
                        showConflictDialog(CONFLICT_DIALOG_CAUSE_RESTORE);
                        break;
                    case 3:
                        BackupToast.makeText(this,
                                             getString(CmBackupSdkResourceIds.photostrim_tag_cloud_detail_toast_wait_backup_task_when_delete),
                                             Toast.LENGTH_SHORT).show2();
                        break;
                    default:
                        break;
                    }
                }
            }
        } else if (id == ViewIds.bottom_button_cancel) { // 取消
            onCancelButtonClick();
        }
    }

    final void onCancelButtonClick() {
        // In a restore flow the page leaves first; the reset below still runs while it finishes.
        if (mIsStartRestore) {
            goToBack();
        }

        if (mAdapter != null) {
            mAdapter.clearSelection();
            // 设定总大小及总数量

            try {
                // Browse-mode totals; a bind failure zeroes both.
                mTotalSize = mWrapper.getCloudPictureSize();
                mTotalCount = mWrapper.getCountByCategory(12, 2);
            } catch (ServiceNotBoundException e) {
                mWrapper.handleTaskError(e);
                mTotalSize = 0;
                mTotalCount = 0;
            }
            // Mode 0 hides the bottom bar in refreshBottomStatus and brings the add icon back.
            mAdapter.setMode(0,
                              mTotalCount,
                              mTotalSize);
            setBottomTemViewVisibility(false);
            setBottomAreaVisable(mSlimSize > 0);
            refreshBottomStatus();
            resetTitleLayout();
            setAddBtnVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onTitleBackClick() {
        super.onTitleBackClick();

        goToBack();
    }

    /**
     * Selecting all shows the full total as checked; clearing shows 0.
     */
    @Override
    protected void onTitleCheckBoxClick(boolean isChecked) {
        super.onTitleCheckBoxClick(isChecked);
        mAdapter.selectAll(isChecked);
        if (isChecked) {
            updateTitleRightLayout(getPictureTotalCount());
        } else {
            updateTitleRightLayout(0);
        }
    }

    @Override
    protected void onTitleRestoreBtnClick() {
        super.onTitleRestoreBtnClick();
        try {
            // Restore mode counts restorable pictures; a bind failure zeroes both totals.
            mTotalSize = mWrapper.getCloudPictureSize();
            mTotalCount = mWrapper.getRestorableCount();
        } catch (ServiceNotBoundException e) {
            mWrapper.handleTaskError(e);
            mTotalSize = 0;
            mTotalCount = 0;
        }
        // With nothing left to restore, a toast is shown and the page stays in browse mode.
        if (mAdapter != null && mTotalCount == 0) {
            String toastText = String.format(getString(CmBackupSdkResourceIds.photostrim_tag_safabox_contact_toast_all_contacts_has_restored),
                                             getString(PhotoTagMap.tagResIds.get(12)));
            BackupToast.makeText(getApplicationContext(), toastText, Toast.LENGTH_SHORT).show2();
            resetTitleLayout();
        } else {
            // Restore mode starts with every picture checked and the add icon hidden.
            mAdapter.setMode(
                1,
                mTotalCount, mTotalSize);
            setAllCheck(true);
            setBottomTemViewVisibility(true);
            refreshBottomStatus();
            setAddBtnVisibility(View.GONE);
        }
    }

    private void setAllCheck(boolean flag) {
        if (mAdapter != null) {
            mAdapter.selectAll(flag);
        }
    }

    private void setAddBtnVisibility(int visibility) {
        if (mBigAddIv != null) {
            mBigAddIv.setVisibility(visibility);
        }
    }

    @Override
    protected void onTitleMenuDeleteItemClick() {
        super.onTitleMenuDeleteItemClick();
        setBottomTemViewVisibility(true);

        // Delete mode counts the category's pictures; a bind failure zeroes both totals.
        try {
            mTotalSize = mWrapper.getCloudPictureSize();
            mTotalCount = mWrapper.getCountByCategory(12, 2);
        } catch (ServiceNotBoundException e) {
            mWrapper.handleTaskError(e);
            mTotalSize = 0;
            mTotalCount = 0;
        }

        // Delete mode 2 starts with nothing checked, unlike restore mode, which starts with all
        // checked; clearing the checks is not an unchecking that leaves the mode.
        mAdapter.setMode(2,
                          mTotalCount,
                          mTotalSize);
        mAdapter.clearSelection();
        updateTitleRightLayout(0);
        refreshBottomStatus();
        setAddBtnVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Detaching the handler from the manager stops task messages from reaching this page, then
        // the login receiver is released.
        super.onDestroy();

        if (mWrapper != null) {
            mWrapper.clearHandler(mHandler);
        }

        if (mHandler != null) {
            mHandler = null;
        }
        
        unregisterLoginReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back leaves a selection mode for browse; in browse, page source 1 just finishes without
     * setting a result and any other source goes through goToBack. Back is always consumed; other
     * keys go to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAdapter != null && mAdapter.getMode() != 0) {
                onCancelButtonClick();
            } else {
                if (mPageSource == 1) {
                    finish();
                } else {
                    goToBack();
                }
            }
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Override
    public void doNegativeClick(int dialogId, Bundle bundle) {
        switch (dialogId) {
        // Dismissing the 1017 result dialog reloads the list and hides the bottom spacer.
        case 1017:
            reloadPage();
            setBottomTemViewVisibility(false);
            break;
        default:
            break;
        }
    }

    @Override
    public void doPositiveClick(int dialogId, Bundle bundle) {
        switch (dialogId) {
        case 1015:
            try {
                // Dialog 1015 confirms a delete: loading shows, then the delete starts with one
                // retry after binding.
                mLoading.showMessageRes(1,
                                        CmBackupSdkResourceIds.photostrim_tag_del_cloud_loading_text);
                startDeleteTask();
            } catch (ServiceNotBoundException e) {
                mWrapper.handleTaskErrorWithCallback(e, new Runnable() {

                    @Override
                    public void run() {
                        // If the retry after binding fails again, the loading view is hidden.
                        try {
                            startDeleteTask();
                        } catch (ServiceNotBoundException e) {
                            hideLoading();
                        }
                    }
                });
            }
            break;
        case 1017:
            // A missing bundle or key counts as -1.
            int errCode = -1;
            if (bundle != null) {
                errCode = bundle.getInt("errCode", -1);
            }
            // Codes -1 and 4 mark a delete exception and leave; 2 and 8 post messages to the
            // handler; other codes only close the dialog.
            switch (errCode) {
            case -1:
            case 4:
                mIsDeleteException = true;
                goToBack();
                break;
            case 2: 
                mHandler.sendEmptyMessage(12009);
                break;
            case 8:
                mHandler.sendEmptyMessage(12011);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    /** Leaving hands the caller the delete results (or reopens the cloud detail page). */
    @Override
    protected void goToBack() {
        onFinish();
    }

    /**
     * Example: opened from the slim finish screen, the new detail page gets
     * extra_need_start_back_activity false. Without a back page the caller gets RESULT_OK with
     * both delete flags. Either way this page finishes.
     */
    private void onFinish() {
        if (mNeedStartBackActivity) {
            Intent intent = new Intent(this, PictureCloudDetailActivity.class);
            intent.putExtra("detail_type",
                            12);
            intent.putExtra("extra_need_start_back_activity", !mComeFromSlimFinish);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("extra_is_delete_picture", mDeletePicture);
            intent.putExtra("extra_picture_is_delete_exception", mIsDeleteException);
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // A child that reports a delete exception makes this page leave at once, whatever the
        // result code; the code below still runs.
        if (data != null && data.getBooleanExtra("extra_picture_is_delete_exception", false)) {
            mIsDeleteException = true;
            onFinish();
        }
        
        if (resultCode == RESULT_OK) {
            // Request 201 is the preview: a deletion there reloads every page, otherwise the list
            // is only redrawn.
            if (requestCode == 201) {

                if (data != null) {
                    if (data.getBooleanExtra("extra_is_delete_picture", false)) {
                        mDeletePicture = true;
                        reloadPage();
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }

                refreshBottomStatus();
                mIsStopForPreview = false;

                mReporter.setViewPhoto(true);
            }
            
            // Any OK result leaves the page when the total count is 0.
            checkForFinish();
        }
    }

    /**
     * Clearing the adapter makes loadMoreData build new groups and a new adapter from offset 0;
     * nulling it before the totals are read makes them use their browse-mode sources.
     */
    final void reloadPage() {
        updateSlimState();
        mStart = 0;
        mNoDataToLoad = false;
        mAdapter = null;

        if (mAllPictureList != null) {
            mAllPictureList.clear();
        }

        mTotalSize = getPictureTotalSize();
        mTotalCount = getPictureTotalCount();

        if (mTotalCount <= 0) {
            showNoDataLayout();
        } else {
            findViewById(ViewIds.layout_no_data).setVisibility(View.GONE);
            findAllViewById();
            loadMoreData();
            refreshBottomStatus();
            setBottomTemViewVisibility(false);
            resetTitleLayout();
            setAddBtnVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves only when the stored total is exactly 0; it does not query the manager.
     */
    final void checkForFinish() {
        if (mTotalCount == 0) {
            goToBack();
        }
    }

    final void loadMoreData() {
        // After a short page nothing is fetched until reloadPage clears the flag.
        if (mNoDataToLoad) {
            return;
        }

        // A null adapter means a first load: new lists, a new selection callback and a new
        // adapter.
        if (mAdapter == null) {
            mAllPictureList = new ArrayList<Picture>();
            mGroups = new ArrayList<DatedPictureGroup>();

            checkChangeCallBack = new SelectionChangeListener() {

                @Override
                public void onCountChanged(long count, long size) {

                    updateCheckInfoLayout(count, getPictureTotalCount());

                    // Unchecking the last picture hides the spacer and triggers the cancel button,
                    // which returns the page to browse mode.
                    if (count == 0) {
                        setBottomTemViewVisibility(false);
                        mBottomCancelBtn.performClick();
                    } else {
                        setBottomTemViewVisibility(true);
                        refreshBottomStatus();
                    }
                }

            };
            mAdapter = new PictureSelectAdapter(mGroups, false, checkChangeCallBack);
            mAdapter.setSelectionListener(this);
            mListView.setAdapter(mAdapter);
        }

        List<Picture> pictures = getNextPagerPictures();
        int loadNum = pictures.size();
        mStart += loadNum;
        // Example: 100 returned means more may follow; 37 or 0 returned ends paging. The offset
        // grows by the count actually returned.
        mNoDataToLoad = (loadNum != mPageCount);
        if (pictures.isEmpty()) {
            return;
        }

        mAllPictureList.addAll(pictures);

        Map<Long, List<Picture>> maps = rebuild(pictures);

        // 上一页最后一组与本页同一天的图片合并到该组
        if (!mGroups.isEmpty()) {
            DatedPictureGroup mostNewerGroup = mGroups.get(mGroups.size() - 1);
            List<Picture> restGroupPictures = maps.remove(mostNewerGroup.timestamp);
            if (restGroupPictures != null) {
                mostNewerGroup.addPictures(restGroupPictures);
                if (mTempTimes.get(0).longValue() == mostNewerGroup.timestamp) {
                    mTempTimes.remove(0);
                }
            }
        }

        for (Long k : mTempTimes) {
            List<Picture> list = maps.get(k);
            if (CollectionUtils.isEmpty(list)) {
                continue;
            }

            DatedPictureGroup group = new DatedPictureGroup(k, list);
            mGroups.add(group);
        }

        mAdapter.notifyDataSetChanged();

        // Every group is expanded after each load, including those loaded earlier.
        int count = mGroups.size();
        for (int i = 0; i < count; i++) {
            mListView.expandGroup(i);
        }
    }

    /**
     * A bind failure returns an empty list, which also ends paging because 0 differs from the page
     * size.
     */
    private List<Picture> getNextPagerPictures() {
        List<Picture> l;
        try {
            l = mWrapper.getPictures(false, false, mStart, mPageCount);
        } catch (ServiceNotBoundException e) {
            mWrapper.handleTaskError(e);
            l = new ArrayList<Picture>();
        }

        return l;
    }

    /**
     * Returns the cloud picture size, or 0 when the service is not bound.
     */
    private long getPictureTotalSize() {
        long totalSize = 0;
        try {
            totalSize = mAdapter != null
                            && mAdapter.getMode() == 0 ? mWrapper
                                    .getCloudPictureSize() : mWrapper.getCloudPictureSize();
        } catch (ServiceNotBoundException e) {
            mWrapper.handleTaskError(e);
        }

        return totalSize;
    }

    /**
     * Restore mode counts restorable pictures; any other mode, or no adapter, counts the
     * category's pictures. A bind failure returns 0.
     */
    private long getPictureTotalCount() {
        long totalCount = 0;
        try {
            totalCount = mAdapter != null
                             && mAdapter.getMode() == 1 ? mWrapper
                                     .getRestorableCount() : mWrapper.getCountByCategory(12, 2);
        } catch (ServiceNotBoundException e) {
            mWrapper.handleTaskError(e);
        }

        return totalCount;
    }

    // 按天分组，mTempTimes 保存各天出现的先后顺序
    private Map<Long, List<Picture>> rebuild(List<Picture> pictures) {
        mTempTimes.clear();

        Map<Long, List<Picture>> maps = new HashMap<Long, List<Picture>>();

        for (Picture p : pictures) {
            long datetime = p.getCreateTime();
            // Rounds the creation time down to a whole day in milliseconds since the epoch; e.g.
            // 90,000,000 becomes 86,400,000. Integer division rounds negative times toward zero.
            long hash = (datetime / 86400000L) * 86400000L;
            List<Picture> list = maps.get(hash);
            if (list == null) {
                list = new ArrayList<Picture>();
                maps.put(hash, list);
                mTempTimes.add(hash);
            }

            list.add(p);
        }

        return maps;
    }

    @Override
    public void onPictureClick(int screenId, Picture picture) {
        // Drops rapid repeat taps and taps that arrive while the page is paused.
        if (RapidClickGuard.isRapidClick() || !mIsCurActivityEnable) {
            return;
        }

        // In a selection mode a tap toggles the picture instead of opening it.
        if (mAdapter.getMode() != 0) {
            mAdapter.togglePicture2(picture);
            return;
        }
        mIsDeleteException = false;
        Intent intent = new Intent(this, CloudPicturePreviewActivity.class);

        intent.putExtra("extra_picture_pistion", screenId);
        intent.putExtra("extra_package_name", mPackageName);
        intent.putExtra("extra_picture_total_size", mAllPictureList.size());
        intent.putExtra("extra_come_from_slim_finish", mComeFromSlimFinish);

        // Set before the preview starts so the onStop that follows skips the report.
        mIsStopForPreview = true;
        startActivityForResult(intent,
                               201);
        overridePendingTransition(
            AnimResources.photostrim_tag_preview_scale_in,
            AnimResources.photostrim_tag_preview_scale_out);
    }

    /**
     * Needs the bottom views, which always exist once the adapter does. A selection mode shows the
     * bar and hides the slim button; browse does the reverse. Delete mode shows the delete button,
     * disabled at 0 checked; other modes show the restore button. A positive count is appended,
     * e.g. 3 checked gives the label followed by (3).
     */
    final void refreshBottomStatus() {
        if (mAdapter != null) {
            if (mAdapter.getMode() != 0) {
                mBottomViewLayout.setVisibility(View.VISIBLE);
                _refreshBottomSlimBtnStatus(false);
            } else {
                mBottomViewLayout.setVisibility(View.GONE);
                _refreshBottomSlimBtnStatus(true);
            }

            long checkedSize = mAdapter.getSelectedSize();
            Button btn;
            StringBuilder text = new StringBuilder();
            if (mAdapter.getMode() == 2) {
                text.append(getString(CmBackupSdkResourceIds.photostrim_tag_btn_manage_delete));
                btn = mBottomDeleteBtn;
                mBottomRestoreBtn.setVisibility(View.GONE);

                if (checkedSize == 0) {
                    mBottomDeleteBtn.setEnabled(false);
                } else {
                    mBottomDeleteBtn.setEnabled(true);
                }
            } else {
                text.append(getString(CmBackupSdkResourceIds.photostrim_tag_safabox_contact_title_restore_btn));
                btn = mBottomRestoreBtn;
                mBottomDeleteBtn.setVisibility(View.GONE);
            }

            if (checkedSize > 0) {
                text.append("(");
                text.append(checkedSize);
                text.append(")");
            }
            btn.setVisibility(View.VISIBLE);
            btn.setText(text);
        }
    }

    /**
     * The slim button shows only in browse mode with a positive slim size, labelled with the
     * formatted size.
     */
    private void _refreshBottomSlimBtnStatus(boolean isVisible) {
        if (!(isVisible && mSlimSize > 0)) {
            mBottomGotoSlimBtnLayou.setVisibility(View.GONE);
        } else {
            mBottomGotoSlimBtnLayou.setVisibility(View.VISIBLE);
            String str = FileSizeUtil.formatFileSize(mSlimSize);
            mBottomGotoSlimBtn.setText(getString(CmBackupSdkResourceIds.photostrim_tag_pic_slim_btn_for_cloud_pic,
                                                 str));
        }
    }

    /**
     * Null or empty input gives a zero-length array; ids follow the collection's iteration order.
     */
    private long[] getPictureIds(Collection<Picture> pictures) {

        long[] ids = null;
        if (pictures == null || pictures.size() == 0) {
            ids = new long[0];
        } else {
            ids = new long[pictures.size()];

            Iterator<Picture> it = pictures.iterator();

            int i = 0;
            while (it.hasNext()) {
                ids[i++] = it.next().getId();
            }
        }
        return ids;
    }

    final void onEngineFinished(int errCode) {
        Bundle bundle = new Bundle();
        // Any failure counted during the run replaces the engine's code with -1 in the dialog
        // bundle.
        if (mFailCount > 0) {
            bundle.putInt("errCode", -1);
        } else {
            bundle.putInt("errCode", errCode);
        }
        
        // Code 8 shows the token error dialog instead of the 1017 dialog, and the bundle is not
        // used.
        if (errCode == 8) {
            showTokenErrorDialog((byte) 3);
        } else {
            mDialogs.showDialog(1017, bundle);
        }
        
    }

    /**
     * Sets RESULT_OK with the detail type and the given int under
     * CLOUD_DETAIL_ACTIVITY_RESULT_CODE.
     */
    public void setIntentResultOk(int isDeleteDetail) {
        Intent intent = new Intent();
        intent.putExtra("detail_type",
                        12);
        intent.putExtra(CLOUD_DETAIL_ACTIVITY_RESULT_CODE, isDeleteDetail);
        setResult(RESULT_OK, intent);
    }

    /**
     * Clears the output list first. When every picture is checked it fills in the unchecked
     * exceptions and returns false; otherwise it fills in the checked pictures and returns true.
     * Both callers read true as the ids to check.
     */
    private boolean getSelectedPictures(List<Picture> pictures) {
        boolean isSelecetedAll = false;
        CheckState state = mAdapter.getSelection();

        pictures.clear();

        if (state.status == CheckStatus.ALL_CHECK) {
            pictures.addAll(state.uncheckedPictures);
        } else {
            isSelecetedAll = true;
            pictures.addAll(state.checkedPictures);
        }

        return isSelecetedAll;
    }

    final void handleRestoreEnd(Message msg) {
        // Only code 8 is handled, by showing the token error dialog with action type 1.
        if (msg.arg1 == 8) {
            showTokenErrorDialog((byte) 1);
        }
    }

    /**
     * Hides loading and clears the delete flag, then shows a toast and sends a report if the
     * refresh still failed, and reloads either way.
     */
    final void onRefreshCloudDataEnd() {
        hideLoading();

        mDeletePicture = false;

        showRefreshCloudDataErrorToastIfNeed();
        if (isNeedToRefreshCloudDataAgain()) {
            CloudVaultDataFailReport.reportFailure(CloudVaultDataFailReport.mapErrorCode(
                    getDetailType(), true));
        }
        reloadPage();
    }

    private void showRefreshCloudDataErrorToastIfNeed() {
        if (isNeedToRefreshCloudDataAgain()) {
            BackupToast.makeText(
                CloudPictureDirDetailActivity.this,
                getString(CmBackupSdkResourceIds.photostrim_tag_safebox_refresh_fail_and_try_refresh_again_toast),
                Toast.LENGTH_SHORT).show2();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super so taps arriving during the pause are already ignored.
        mIsCurActivityEnable = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        mIsCurActivityEnable = true;
        if (!isFristShowViewSend) {
            isFristShowViewSend = true;
        }
        super.onResume();

        // The handler is attached on every resume; onDestroy detaches it.
        mWrapper.setHandler(mHandler);
    }

    // ============================================================================================
    // 显示Loading
    // ============================================================================================
    final void showLoading(int msgResId) {
        // Rebuilds the loading view if it is missing, then shows the message.
        if (mLoading == null) {
            mLoading = new LoadingView(this, true, true);
        }
        mLoading.showMessageRes(1, msgResId);
    }

    final void hideLoading() {
        if (mLoading != null) {
            mLoading.hide();
        }
    }
}
