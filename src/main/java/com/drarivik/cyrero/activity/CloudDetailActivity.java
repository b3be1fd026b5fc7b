/*
 * Shows cloud-stored items of one kind (contacts, SMS or call log, chosen by mDetailType) in an
 * expandable list, lets the user select items to delete or restore, and sends usage reports when
 * the screen stops. onCreate and onResume both run initData then initView; initView either shows
 * an empty layout or starts AdapterLoadTask, which fetches the adapter from ItemCache in the
 * background and wires it into the pinned-header list in onPostExecute. Edit mode lives in three
 * flags that the title and bottom-button handlers set, and setViewWithDoDelOrRestore pushes them
 * into the adapter. On API 19 and later an SMS restore first makes this app the default SMS app,
 * saving the previous default under "default_sms" so back navigation can offer to hand it back.
 * RestoreTask passes the selected ids to the engine, starts the backup manager's tasks and
 * finishes the activity.
 */
package com.drarivik.cyrero.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.cleanmaster.security.util.ViewUtils;
import com.drarivik.cleanmaster.toast.ToastUtil;
import com.drarivik.cmbackupsdk.BackupToast;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.main.ui.AsyncDetailActivity;
import com.drarivik.cmbackupsdk.main.ui.CheckableExpandableAdapter;
import com.drarivik.cmbackupsdk.main.ui.GroupInfo;
import com.drarivik.cmbackupsdk.main.ui.SelectItem;
import com.drarivik.cmbackupsdk.main.ui.SelectionListener;
import com.drarivik.cmbackupsdk.notify.UserOperationBehaviorStat;
import com.drarivik.cmbackupsdk.phototrims.TaskStatus;
import com.drarivik.cmbackupsdk.phototrims.CustomAsyncTask;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ResultCallback;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultCallLogReport;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultContactReport;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultReport;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultSmsReport;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.cache.CacheManager;
import com.drarivik.cyrero.cache.ItemCache;
import com.drarivik.cyrero.prompt.PromptDialogFragment;
import com.drarivik.cyrero.sdk.storage.BackupStorage;
import com.drarivik.cyrero.ui.widget.PinnedHeaderExpandableListView;
import com.drarivik.cyrero.ui.widget.networkimageview.ImageCache;
import com.drarivik.cyrero.ui.widget.networkimageview.MemoryImageCache;
import com.drarivik.cyrero.util.RapidClickGuard;
import com.drarivik.cyrero.util.SmsDefaults;

import java.util.List;

public class CloudDetailActivity extends BaseCloudDetailActivity implements SelectionListener {

    /**
     * Request code for the system prompt that makes this app the default SMS app before an SMS
     * restore; onActivityResult checks the outcome.
     */
    private static final int REQUEST_CODE_SMS_PERMISSION = 2003;
    /**
     * Request code for the prompt that hands the default SMS role back to the package saved under
     * "default_sms".
     */
    private static final int REQUEST_CODE_SMS_PERMISSION_RESET = 2004;

    protected PinnedHeaderExpandableListView mListView;
    protected CheckableExpandableAdapter mAdapter;
    private int key;
    /**
     * True while item checkboxes are shown, in delete or restore mode; while set, the back key
     * only cancels that mode.
     */
    private boolean mIsNeedShowItemCheckBox = false;
    /**
     * True in restore mode; it makes the adapter limit selection to enabled items and switches the
     * title total from childCount to totalSize.
     */
    private boolean mIsClickRestoreBtn = false;
    /**
     * True in delete mode; onSelectStateChanged then updates the bottom delete button instead of
     * the restore one.
     */
    private boolean mIsClickMenuDeleteItem = false;
    /**
     * Created lazily in initPinnerHeadListView and cleared in onDestroy.
     */
    private ImageCache mImageCache;

    private PromptDialogFragment mDialogs;
    /**
     * Counters for the onStop reports; initData builds a new instance on every call, so counts
     * added before a resume are replaced.
     */
    CloudDetailCounters mCloudData;
    /**
     * The current adapter load, kept so a newer load or onDestroy can cancel it.
     */
    private CustomAsyncTask<Void, Void, Void> mGetDatasTask;
    /**
     * Set once this app has become, or was asked to become, the default SMS app; RestoreTask
     * forwards it to AsyncDetailActivity and the back key uses it to offer the hand-back.
     */
    boolean mIsNeedToRestoreDefaultSMSApp = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResourceIds.photostrim_tag_activity_cloud_detail);

        // onResume runs the same pair, so on first launch the counters and the list load are built
        // twice; initNormalListView cancels this first load if it is still running.
        this.initData();
        this.initView();
        // The pending cloud-vault report is sent only when a source was set; onDestroy resets the
        // per-type sources to 0.
        if (CloudVaultReport.getInstance().isSourceSet()) {
            CloudVaultReport.getInstance().report();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // detail type 1: contacts, 2: SMS, 3: call log
        switch (mDetailType) {
            case 1:
                UserOperationBehaviorStat.recordPageOrder((byte) 5);
                break;
            case 2:
                UserOperationBehaviorStat.recordPageOrder((byte) 4);
                break;
            case 3:
                UserOperationBehaviorStat.recordPageOrder((byte) 6);
                break;
            default:
                break;
        }
    }

    @Override
    public void doPositiveClick(int requestID, Bundle args) {
        super.doPositiveClick(requestID, args);

        switch (requestID) {
            // Dialog 1012 is shown before an SMS restore when this app is not the default;
            // accepting opens the change-default prompt for this package, and onActivityResult
            // starts the restore if the change took effect.
            case 1012:
                startActivityForResult(SmsDefaults.createChangeDefaultSmsIntent(getPackageName()),
                        REQUEST_CODE_SMS_PERMISSION);
                break;
            // Dialog 1051 follows a failed hand-back; accepting retries with the saved package,
            // and nothing happens when no package was saved.
            case 1051:
                String pkgName = CmbSdkPrefs.getInstance().getString(
                        "default_sms", "");
                if (pkgName != null && pkgName.length() > 0) {
                    startActivityForResult(SmsDefaults.createChangeDefaultSmsIntent(pkgName),
                            REQUEST_CODE_SMS_PERMISSION_RESET);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void doNegativeClick(int requestID, Bundle args) {
        super.doNegativeClick(requestID, args);

        switch (requestID) {
            // Declining leaves mIsNeedToRestoreDefaultSMSApp as set when the dialog was shown, but
            // the back key also requires this app to really be the default before offering a
            // hand-back.
            case 1012:
                mDialogs.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is ignored; whether the switch happened is read back from the system
        // default instead.
        if (requestCode == REQUEST_CODE_SMS_PERMISSION) {
            // The restore proceeds only once this app is the default; otherwise nothing starts and
            // the user stays on this screen.
            if (SmsDefaults.isSelfDefaultSms(this)) {
                startRestoreTask();
                mIsNeedToRestoreDefaultSMSApp = true;
            } else {
                mIsNeedToRestoreDefaultSMSApp = false;
            }
        } else if (requestCode == REQUEST_CODE_SMS_PERMISSION_RESET) {
            // Still being the default after the hand-back prompt means the role was not returned.
            if (SmsDefaults.isSelfDefaultSms(this)) {
                // 默认短信应用未成功重置
                mDialogs.showDialog(1051);
                mIsNeedToRestoreDefaultSMSApp = true;
            } else {
                mIsNeedToRestoreDefaultSMSApp = false;
            }
        }
    }

    /**
     * The category 2 count becomes the delete count and the restore count is that minus the
     * category 3 count; for example 10 and 4 give a restore count of 6. If the service is unbound
     * both stay 0, so running is false.
     */
    private void initData() {
        CacheManager.clearCache();
        key = getIntent().getIntExtra("detail_type", -1);
        // A new dialog helper on every call, since onResume repeats this method.
        mDialogs = PromptDialogFragment.newInstance(getSupportFragmentManager());
        int delCount = 0;
        int restoreCount = 0;
        try {
            delCount = mEngineWrapper.getCountByCategory(mDetailType, 2);
            restoreCount = mEngineWrapper.getCountByCategory(mDetailType, 3);
        } catch (ServiceNotBoundException e) {
            mEngineWrapper.handleTaskError(e);
        }

        mCloudData = new CloudDetailCounters(this);
        mCloudData.setDeleteCount(delCount);
        mCloudData.setRestoreCount(delCount - restoreCount);
        mCloudData.setRunning(delCount > 0 ? true : false);
    }

    private void initView() {
        // ViewUtils setup needs API 14 or later and a list view present in the layout.
        mListView = (PinnedHeaderExpandableListView) findViewById(ViewIds.list_detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                mListView != null) {
            ViewUtils.setupListView(mListView);
        }

        // The checkbox flag travels through AdapterLoadTask to initPinnerHeadListView, which calls
        // bottomBtnCancelClickAction, so any edit mode is left after every reload.
        refreshListView(mIsNeedShowItemCheckBox);
    }

    private void refreshListView(boolean isDel) {
        // The choice rests on the engine's category 2 count, not on the adapter contents; title
        // state 2 is set at once, before the load finishes.
        if (getCloudCount(mDetailType) == 0) {
            initEmptyLayout();
        } else {
            initNormalListView(isDel);
            setTitleState(2);
        }
    }

    private int getCloudCount(int detailType) {
        int count = 0;
        try {
            count = mEngineWrapper.getCountByCategory(detailType, 2);
        } catch (ServiceNotBoundException e) {
            mEngineWrapper.handleTaskError(e);
        }
        // Negative counts and an unbound service both yield 0, which sends the screen to the empty
        // layout.
        return (count > 0) ? count : 0;
    }

    private void initNormalListView(boolean isDel) {
        // A load still running is cancelled so two tasks never overlap in setting mAdapter; a
        // finished or cancelled task is simply replaced.
        if (isGetDatasTaskRunning()) {
            mGetDatasTask.cancel(true);
            mGetDatasTask = null;
        }

        mGetDatasTask = new AdapterLoadTask(this, isDel);
        mGetDatasTask.execute();
    }

    final void initEmptyLayout() {
        // Dropping the adapter makes isListHasData and the edit-mode helpers treat the list as
        // empty; this runs both when the engine count is 0 and when a load yields no items.
        mAdapter = null;
        mListView.setVisibility(View.GONE);
        setTitleState(3);
        hideTitleRightLayout();
        showNoDataLayout();
    }

    protected boolean isListHasData() {
        // Needs an adapter and at least one child item; an adapter whose groups are all empty
        // counts as no data.
        return ((mAdapter != null) && (getDetailListsCnt() > 0));
    }

    private int getDetailListsCnt() {
        int retCount = 0;
        int size = 0;
        // Sums the child list sizes looked up under keys 0 to size-1; lists of 3 and 5 items under
        // keys 0 and 1 give 8.
        SparseArray<? extends List<? extends SelectItem>> listSparseArray = mAdapter.getChildLists();
        if (listSparseArray != null) {
            size = listSparseArray.size();
            for (int i = 0; i < size; i++) {
                List<? extends SelectItem> list = listSparseArray.get(i);
                retCount += list.size();
            }
        }
        return retCount;
    }

    final void initPinnerHeadListView(boolean isDel) {
        mListView.setVisibility(View.VISIBLE);
        // Leaving edit mode first means a freshly loaded list always starts with no checkboxes and
        // no selection.
        bottomBtnCancelClickAction();
        if (mImageCache == null) {
            mImageCache = new MemoryImageCache(BackupStorage.bufferSize);
        }

        mAdapter.setSelectionListener(this);
        mAdapter.setImageLoader(mImageCache);
        mListView.setAdapter(mAdapter);
        // Groups are expanded here and the group click listener below swallows clicks, so they
        // stay expanded.
        mAdapter.expandAllGroups(mListView);
        mListView.setOnGroupClickListener(getGroupClickListener());
        mAdapter.notifyDataSetChanged();
        hideNoDataLayout();
    }

    private ExpandableListView.OnGroupClickListener getGroupClickListener() {
        return new KeepGroupsExpandedListener(this);
    }

    final CheckableExpandableAdapter getDetailAdapter(int detailType) {
        // Category 2 of the given type from ItemCache; AdapterLoadTask calls this from
        // doInBackground.
        return ItemCache.getInstance().getGroup(detailType, 2);
    }

    @Override
    protected void onResume() {
        // Rebuilds the counters and restarts the load on every resume, including the first one
        // right after onCreate.
        this.initData();
        this.initView();
        super.onResume();
    }

    @Override
    protected void onDialogNegativeClick() {
        super.onDialogNegativeClick();
        // Clears every check and leaves checkbox mode, but keeps the restore flag as it was and
        // passes isShow false.
        if (mAdapter != null) {
            mAdapter.setAllChecked(false);
        }
        mIsNeedShowItemCheckBox = false;
        setViewWithDoDelOrRestore(mIsNeedShowItemCheckBox, mIsClickRestoreBtn, false);
    }

    @Override
    protected void onBottomBtnDeleteClick() {
        super.onBottomBtnDeleteClick();
    }

    @Override
    protected void onBottomBtnCancelClick() {
        // During a started restore, cancelling also leaves the screen through goToBack, and the
        // edit state is still reset afterwards.
        if (mIsStartRestore) {
            goToBack();
        }

        bottomBtnCancelClickAction();
    }

    protected void bottomBtnCancelClickAction() {
        // Returns to plain browsing: base cancel handling, both flags off, the bottom delete and
        // restore bars hidden with a count of 0, and all selections and selected sizes cleared.
        super.onBottomBtnCancelClick();
        mIsNeedShowItemCheckBox = false;
        mIsClickRestoreBtn = false;
        setViewWithDoDelOrRestore(mIsNeedShowItemCheckBox, mIsClickRestoreBtn, true);

        updateBottomDeleteLayout(false);
        updateBottomRestoreLayout(false, 0);
        cleanSelectedState();
    }

    @Override
    protected void onBottomRestoreBtnClick() {
        super.onBottomRestoreBtnClick();
        // Rapid repeat taps are dropped, though the base handler above has already run for them.
        if (RapidClickGuard.isRapidClick()) {
            return;
        }

        int count = getSelectCount();
        // With nothing selected only a toast naming the item kind is shown.
        if (count <= 0) {
            BackupToast.makeText(
                    this,
                    String.format(
                            getString(CmBackupSdkResourceIds.photostrim_tag_safabox_contact_toast_remaind_select_contacts),
                            getTitleByDetailType()), Toast.LENGTH_SHORT).show2();
        } else {
            // An SMS restore on API 19 and later needs this app as default SMS app; the current
            // default is stored first so back navigation can offer to return it, and the restore
            // itself starts from onActivityResult.
            if (mDetailType == 2
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && !SmsDefaults.isSelfDefaultSms(this)) {
                mDialogs.showDialog(1012);
                String currDefaultPkgName = SmsDefaults.getDefaultSmsPackage(this);
                CmbSdkPrefs.getInstance().putString("default_sms",
                        currDefaultPkgName);
                mIsNeedToRestoreDefaultSMSApp = true;
            } else {
                // Marks the bottom restore click for the onStop report before the task runs.
                mIsClickBottomRestoreBtn = true;
                startRestoreTask();
            }
        }
    }

    private void startRestoreTask() {
        // A new task on every call; on success each one finishes the activity.
        new RestoreTask(this).execute();
    }

    @Override
    protected void onTitleBackClick() {
        super.onTitleBackClick();
        // Offers the hand-back only when a previous default was stored and this app is still the
        // default; the base back handling has already run.
        if (isNeedToShowSmsPermissionDialog()) {
            showSmsPermissionDialog();
        } else {
            goToBack();
        }
    }

    @Override
    protected void onTitleCheckBoxClick(boolean isChecked) {
        super.onTitleCheckBoxClick(isChecked);
        // Reads the title checkbox state after the base handler and copies it to every item.
        toggleAllCheck();
    }

    @Override
    protected void onTitleRestoreBtnClick() {
        // A loaded adapter with hasCheckedItems false gets only a toast and restore mode is not
        // entered; with no adapter loaded, restore mode is still entered.
        if (mAdapter == null || mAdapter.hasCheckedItems()) {
            super.onTitleRestoreBtnClick();
            performRestoreBtnClick();
        } else {
            BackupToast
                    .makeText(
                            getApplicationContext(),
                            String.format(
                                    getString(CmBackupSdkResourceIds.photostrim_tag_safabox_contact_toast_all_contacts_has_restored),
                                    getTitleByDetailType()), Toast.LENGTH_SHORT)
                    .show2();
        }
    }

    private void performRestoreBtnClick() {

        int count = 0;
        mIsNeedShowItemCheckBox = true;
        mIsClickRestoreBtn = true;
        mIsClickMenuDeleteItem = false;
        try {
            count = PhotoBackupManager.getInstance().getDeleteCount(mDetailType);
        } catch (ServiceNotBoundException e) {
            PhotoBackupManager.getInstance().handleTaskError(e);
        }

        updateBottomRestoreLayout(true, count);
        setRestoreableItemSelected();
        setViewWithDoDelOrRestore(mIsNeedShowItemCheckBox, mIsClickRestoreBtn, true);
    }

    @Override
    protected void onTitleMenuDeleteItemClick() {
        super.onTitleMenuDeleteItemClick();
        // Delete mode starts with nothing selected, while restore mode preselects everything.
        mIsNeedShowItemCheckBox = true;
        mIsClickRestoreBtn = false;
        mIsClickMenuDeleteItem = true;
        cleanSelectedState();
        setViewWithDoDelOrRestore(mIsNeedShowItemCheckBox, mIsClickRestoreBtn, true);
    }

    private boolean isNeedToShowSmsPermissionDialog() {
        String pkgName = CmbSdkPrefs.getInstance().getString("default_sms", "");
        // TextUtils.isEmpty covers both a missing and an empty saved package.
        return (!TextUtils.isEmpty(pkgName)) && SmsDefaults.isSelfDefaultSms(this);
    }

    private void showSmsPermissionDialog() {
        String pkgName = CmbSdkPrefs.getInstance().getString("default_sms", "");

        if (!TextUtils.isEmpty(pkgName)) {
            startActivityForResult(SmsDefaults.createChangeDefaultSmsIntent(pkgName),
                    REQUEST_CODE_SMS_PERMISSION_RESET);
        }
    }

    private void toggleAllCheck() {
        // The base class owns the title checkbox state; this only mirrors it to the items.
        boolean isAllChecked = getTitleCheckBoxCheckedState();
        if (mAdapter != null) {
            mAdapter.setAllChecked(isAllChecked);
        }
    }

    private void refreshTitleRightLayout(boolean isShow) {
        // Shows selected over total summed across all groups; for example selectedSize 2 and 3
        // with childCount 4 and 6 give 5 of 10 outside restore mode. Nothing changes with no
        // adapter or null groups.
        if (mAdapter != null) {
            if (isShow) {
                int checkSize = 0;
                int totalSize = 0;
                SparseArray<? extends GroupInfo> groups = mAdapter.getGroups();

                if (groups != null) {
                    for (int i = 0; i < groups.size(); i++) {
                        checkSize += groups.get(i).selectedSize;
                        totalSize += mIsClickRestoreBtn ? groups.get(i).totalSize
                                : groups.get(i).childCount;
                    }

                    updateCheckInfoLayout(checkSize, totalSize);
                }
            } else {
                hideCheckInfoLayout();
            }
        }
    }

    @Override
    public void onSelectStateChanged(int checkStatus, int which) {
        // Each selection change updates the bottom button of the active mode; with neither mode
        // flag set nothing is updated.
        if (mAdapter != null) {
            int count = getSelectCount();
            if (mIsClickMenuDeleteItem) {
                setBottomDeleteBtn(count);
            } else if (mIsClickRestoreBtn) {
                setBottomRestoreBtn(count);
            }
        }
    }

    @Override
    public void onItemSelectChanged(SelectItem item) {
    }

    @Override
    public void onItemSelectChanged(List<String> selectedIds, boolean isSelect) {
        refreshTitleRightLayout(true);
    }

    private int getSelectCount() {
        // 0 until an adapter has been loaded.
        return (mAdapter != null) ? mAdapter.getSelectedCount() : 0;
    }

    @Override
    protected void addDeleteItems() {
        super.addDeleteItems();

        // Only a two-array result is used: the first array is sent for deletion and its length
        // added to the done count; any other shape sends nothing.
        String[][] ids = ItemCache.getInstance().toNameArrays(mAdapter);
        if (ids != null && ids.length == 2) {
            try {
                mEngineWrapper.setDeleteCheckedItems(ids[0], mDetailType);
            } catch (ServiceNotBoundException e) {
                mEngineWrapper.handleTaskError(e);
            }

            mCloudData.addDoneCount(ids[0].length);

        }
    }

    @Override
    protected void onDeleteCloudEnd(int status) {
        super.onDeleteCloudEnd(status);

        // The cache is cleared on every outcome so the next load reads fresh data.
        CacheManager.clearCache();
        // Status 0 shows a toast, leaves checkbox mode and reloads the list; any other status goes
        // to onEngineFinished. Both paths set result 1.
        if (status == 0) {
            ToastUtil.showToastRes(this,
                    CmBackupSdkResourceIds.photostrim_tag_del_cloud_toast_finish);
            mIsNeedShowItemCheckBox = false;
            setIntentResultOk(1);
            refreshListView(mIsNeedShowItemCheckBox);
        } else {
            setIntentResultOk(1);
            onEngineFinished(status);
        }
    }

    @Override
    protected void onRefreshCloudDataEnd() {
        super.onRefreshCloudDataEnd();

        // After a refresh the list reloads outside checkbox mode.
        mIsNeedShowItemCheckBox = false;
        refreshListView(mIsNeedShowItemCheckBox);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key order: leave edit mode, then offer to hand back the default SMS role, then
        // leave the screen, with finish when mPageSource is 1 and goToBack otherwise. The key is
        // always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsNeedShowItemCheckBox || mIsClickRestoreBtn) {
                onBottomBtnCancelClick();
                return true;
            } else if (mIsNeedToRestoreDefaultSMSApp && isNeedToShowSmsPermissionDialog()) {
                showSmsPermissionDialog();
                return true;
            } else {
                if (mPageSource == 1) {
                    finish();
                } else {
                    goToBack();
                }

                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The edit state is reset only when an adapter exists.
        if (mAdapter != null) {
            mIsNeedShowItemCheckBox = false;
            mIsClickRestoreBtn = false;
            setViewWithDoDelOrRestore(mIsNeedShowItemCheckBox, mIsClickRestoreBtn, false);
            cleanSelectedState();
        }

        // Only a load that is running and not yet cancelled is cancelled here.
        if (isGetDatasTaskRunning()) {
            mGetDatasTask.cancel(true);
        }

        if (mImageCache != null) {
            mImageCache.clear();
            mImageCache = null;
            System.gc();
        }

        // Sources are reset for all three types, so the next onCreate sends no report unless a
        // source is set again.
        CloudVaultContactReport.setSource((byte) 0);
        CloudVaultSmsReport.setSource((byte) 0);
        CloudVaultCallLogReport.setSource((byte) 0);
        super.onDestroy();
    }

    private boolean isGetDatasTaskRunning() {
        // A task that finished, was cancelled or was never started counts as not running.
        return (mGetDatasTask != null) && !mGetDatasTask.isCancelled()
                && (mGetDatasTask.getStatus() == TaskStatus.RUNNING);
    }

    private void setViewWithDoDelOrRestore(boolean isShowItemCheckBox, boolean isClickRestore,
            boolean isShow) {
        // Applies one edit state to the title info, the restore limit and the checkbox mode in
        // that order; each step does nothing without an adapter.
        updateTitleRightLayoutContent(isShowItemCheckBox);
        setClickRestore(isClickRestore);
        setItemsCheckBoxVisibility(isShowItemCheckBox, isShow);
    }

    private void setItemsCheckBoxVisibility(boolean isShowItemCheckBox, boolean isShow) {
        if (mAdapter != null) {
            mAdapter.setEditMode(isShowItemCheckBox);
        }
    }

    private void setClickRestore(boolean isClickRestore) {
        if (mAdapter != null) {
            // In restore mode only enabled items can be selected; leaving restore mode lifts the
            // limit.
            mAdapter.setLimitToEnabled((isClickRestore));
        }
    }

    private void updateTitleRightLayoutContent(boolean isShow) {
        refreshTitleRightLayout(isShow);
    }

    private void cleanSelectedState() {
        if (mAdapter != null) {
            // Clearing both the selection and the stored selected sizes brings the title count
            // back to 0.
            mAdapter.deselectAll();
            mAdapter.clearSelectedSizes();
        }
    }

    private void setRestoreableItemSelected() {
        if (mAdapter != null) {
            // Restore mode starts with everything selected.
            mAdapter.selectAll();
            mAdapter.resetSelectedToTotal();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // One report is sent for the current type, then the click flags and restore counts are
        // cleared, so the next report covers only what happened after this stop.
        switch (mDetailType) {
            case 1:
                this.reportContactCloudValut();
                break;
            case 2:
                this.reportSmsCloudValut();
                break;
            case 3:
                this.reportCalllogCloudValut();
                break;
            default:
                break;
        }

        clearReportData();
    }

    private void clearReportData() {
        mIsClickSafeBackupBtn = false;
        mIsClickBottomRestoreBtn = false;
        mIsClickGoToAntitheftBtn = false;
        // With no restore counter present only the click flags are cleared.
        if (mRestoreNum != null) {
            mRestoreNum.resetCounts();
        }
    }

    private void reportContactCloudValut() {
        // Only mCloudData is checked before building the report; the conflict and cancel counts
        // come from mRestoreNum.
        if (mCloudData != null) {
            CloudVaultContactReport report = new CloudVaultContactReport();
            // Delete count goes out as backed up, restore count as restorable, total count as
            // restored and done count as deleted.
            report.setBackedupNum(mCloudData.getDeleteCount());
            report.setRestorableNum(mCloudData.getRestoreCount());
            report.setRestoredNum(mCloudData.getTotalCount());
            report.setDeleteNum(mCloudData.getDoneCount());
            report.setIsBackup(mCloudData.isRunning());
            report.setClick(getBtnNum());
            report.setConflictType1(mRestoreNum.getSuccessCount());
            report.setConflictType2(mRestoreNum.getFailCount());
            report.setConflictType3(mRestoreNum.getSkipCount());
            report.setConflictType4(mRestoreNum.getRetryCount());
            report.setDeleteButton(mRestoreNum.getCancelCount());
            report.report();
        }
    }

    private byte getBtnNum() {
        // 1 when the safe-backup or anti-theft button was clicked, otherwise 2 for the bottom
        // restore button, otherwise 0; the first group wins when several flags are set.
        return ((mIsClickSafeBackupBtn || mIsClickGoToAntitheftBtn) ? (byte) 1
                : (mIsClickBottomRestoreBtn ? (byte) 2 : (byte) 0));
    }

    /**
     * Sends the same fields as the contact report, as an SMS report.
     */
    private void reportSmsCloudValut() {
        if (mCloudData != null) {
            CloudVaultSmsReport report = new CloudVaultSmsReport();
            report.setBackedupNum(mCloudData.getDeleteCount());
            report.setRestorableNum(mCloudData.getRestoreCount());
            report.setRestoredNum(mCloudData.getTotalCount());
            report.setDeleteNum(mCloudData.getDoneCount());
            report.setIsBackup(mCloudData.isRunning());
            report.setClick(getBtnNum());
            report.setConflictType1(mRestoreNum.getSuccessCount());
            report.setConflictType2(mRestoreNum.getFailCount());
            report.setConflictType3(mRestoreNum.getSkipCount());
            report.setConflictType4(mRestoreNum.getRetryCount());
            report.setDeleteButton(mRestoreNum.getCancelCount());
            report.report();
        }
    }

    /**
     * Sends the same fields as the contact report, as a call log report.
     */
    private void reportCalllogCloudValut() {
        if (mCloudData != null) {
            CloudVaultCallLogReport report = new CloudVaultCallLogReport();
            report.setBackedupNum(mCloudData.getDeleteCount());
            report.setRestorableNum(mCloudData.getRestoreCount());
            report.setRestoredNum(mCloudData.getTotalCount());
            report.setDeleteNum(mCloudData.getDoneCount());
            report.setIsBackup(mCloudData.isRunning());
            report.setClick(getBtnNum());
            report.setConflictType1(mRestoreNum.getSuccessCount());
            report.setConflictType2(mRestoreNum.getFailCount());
            report.setConflictType3(mRestoreNum.getSkipCount());
            report.setConflictType4(mRestoreNum.getRetryCount());
            report.setDeleteButton(mRestoreNum.getCancelCount());
            report.report();
        }
    }

    /**
     * Loads the adapter in the background and then builds either the list or the empty layout; it
     * holds the activity for its whole run.
     */
    static class AdapterLoadTask
            extends CustomAsyncTask<Void, Void, Void> {

        final CloudDetailActivity activity;
        final boolean showCheckBox;

        AdapterLoadTask(CloudDetailActivity activity, boolean showCheckBox) {
            this.activity = activity;
            this.showCheckBox = showCheckBox;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The loading indicator stays until onPostExecute hides it.
            this.activity.showLoading(CmBackupSdkResourceIds.photostrim_tag_str_loading);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Writes the activity's adapter directly; onPostExecute then decides the layout from
            // it.
            activity.mAdapter = activity.getDetailAdapter(activity.mDetailType);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            activity.hideLoading();

            // An adapter with no child items gets the empty layout even when the engine count was
            // positive.
            if (activity.isListHasData()) {
                activity.initPinnerHeadListView(this.showCheckBox);
            } else {
                activity.initEmptyLayout();
            }

            // checkIsStartRestore runs after either layout is built.
            activity.checkIsStartRestore();
        }
    }

    /**
     * Returning true consumes every group click, so groups expanded in initPinnerHeadListView
     * cannot be collapsed.
     */
    static class KeepGroupsExpandedListener implements ExpandableListView.OnGroupClickListener {

        final CloudDetailActivity activity;

        KeepGroupsExpandedListener(CloudDetailActivity cloudDetailActivity) {
            this.activity = cloudDetailActivity;
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return true;
        }
    }

    /**
     * Sends the selected ids for restore in the background, then starts the backup manager's tasks
     * and leaves the screen.
     */
    static class RestoreTask
            extends CustomAsyncTask<Void, Void, Void> {

        final CloudDetailActivity activity;

        RestoreTask(CloudDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.activity.showLoading(CmBackupSdkResourceIds.photostrim_tag_str_loading);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both arrays go to the engine; the restored total kept for the report is the length
            // of the first array.
            String[][] ids = ItemCache.getInstance().toNameArrays(activity.mAdapter);
            if (ids != null && ids.length == 2) {
                try {
                    activity.mEngineWrapper.setRestoreCheckedItems(ids[0], ids[1], activity.mDetailType);
                } catch (ServiceNotBoundException e) {
                    activity.mEngineWrapper.handleTaskError(e);
                }

                activity.mCloudData.setTotalCount(ids[0].length);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // On success the progress screen opens with type 3 unless a restore had already
                // started, and the activity finishes in both cases.
                PhotoBackupManager.getInstance().startAllTasks(false, activity.mDetailType,
                        1);
                this.activity.hideLoading();

                if (!this.activity.mIsStartRestore) {
                    AsyncDetailActivity.startAsyncDetailActivity(this.activity, 3, false,
                            this.activity.mIsNeedToRestoreDefaultSMSApp);
                }

                this.activity.finish();

            } catch (ServiceNotBoundException e) {
                // An unbound service is handed to handleTaskErrorWithCallback, whose callback
                // repeats these finishing steps once.
                PhotoBackupManager.getInstance().handleTaskErrorWithCallback(e,
                        new RestoreRetryCallback(this));
            }
        }

        /**
         * Runs after a service error during the restore task and repeats its finishing steps. The result
         * argument is ignored, and a second failure is logged and the loading indicator is hidden.
         */
        static class RestoreRetryCallback implements ResultCallback {

            final RestoreTask task;

            RestoreRetryCallback(RestoreTask restoreTask) {
                this.task = restoreTask;
            }

            @Override
            public void onResult(boolean result) {
                try {
                    PhotoBackupManager.getInstance().startAllTasks(false,
                            task.activity.mDetailType,
                            1);

                    task.activity.hideLoading();

                    if (!task.activity.mIsStartRestore) {
                        AsyncDetailActivity.startAsyncDetailActivity(task.activity, 3, false,
                                task.activity.mIsNeedToRestoreDefaultSMSApp);
                    }

                    task.activity.finish();

                } catch (ServiceNotBoundException e) {
                    // A second failure ends here: the activity is not finished and no further
                    // retry is made.
                    Logger.error(LogModule.backup, e.getMessage());
                    task.activity.hideLoading();
                }
            }
        }
    }
}
