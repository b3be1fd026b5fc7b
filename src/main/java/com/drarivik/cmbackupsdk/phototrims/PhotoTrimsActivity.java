/*
 * Hosts the photo trimming screen and picks either a selection page fragment or a result page
 * fragment from the launch intent, the saved state and the backup manager's task status code.
 * Fragments are created lazily and cached by simple class name, and mCurrentKey records the last
 * one requested so it can be saved and restored. Trimming starts in startTrimming, which runs a
 * cloud space check task. A conflict dialog can cancel running backup tasks through a temporary
 * handler that calls executeSlim once it receives message 50006. onDestroy cancels the task,
 * releases the adapter, handler, params and selection cache, and resets the shared trim counter.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import ks.cm.antivirus.common.KsBaseFragmentActivity;
import com.cleanmaster.security.util.NetworkUtil;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ResultCallback;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cmbackupsdk.phototrims.report.ExclusionPopupReport;
import com.drarivik.cmbackupsdk.phototrims.report.PhotoTrimsUIReport;
import com.drarivik.cmbackupsdk.phototrims.ui.PhotoTrimAdapter;
import com.drarivik.cmbackupsdk.phototrims.ui.PhotoTrimFragment;
import com.drarivik.cmbackupsdk.phototrims.ui.PhotoTrimsFragment;
import com.drarivik.cmbackupsdk.phototrims.ui.ResultPageFragment;
import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntryStub;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.BuySpaceDialog;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.CannotBackupDialog;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.PictureSelection;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.UiMessageHandler;
import com.drarivik.cmbackupsdk.task.TaskListStatus;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.core.db.item.PictureObj;
import com.drarivik.cyrero.ui.dialog2.AlertDialog2;
import com.drarivik.cyrero.ui.dialog.LoadingView;
import com.drarivik.user.core.sdk.account.AccountServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/** 清理相册外层 Activity */
public class PhotoTrimsActivity extends KsBaseFragmentActivity {
    /**
     * Intent extra keys read by the should* checks: EXTRA_SOURCE is an int (missing means 0) whose
     * values steer the first page, and the two boolean extras force the result or the selection
     * page.
     */
    private static final String EXTRA_FORCE_SWITCH_RESULT_PAGE = "extra_force_switch_result_page";
    public static final String EXTRA_SOURCE = "extra_source";
    public static final String EXTRA_FORCE_SWITCH_SELECTE_PAGE = "extra_force_switch_selecte_page";
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_CHOICE = 1;
    /**
     * Values for mConflictDialogCause; only CONFLICT_DIALOG_CAUSE_BACKUP makes the post-cancel
     * handler go on to executeSlim, and the others just reset the cause to the default.
     */
    private static final int CONFLICT_DIALOG_CAUSE_DEFAULT = 0x0;
    private static final int CONFLICT_DIALOG_CAUSE_RESTORE = 0x1;
    private static final int CONFLICT_DIALOG_CAUSE_DELETE = 0x2;
    private static final int CONFLICT_DIALOG_CAUSE_BACKUP = 0x3;

    /**
     * Bundle key under which mCurrentKey is saved in onSaveInstanceState and read back on
     * recreation.
     */
    private static final String CURRENT_KEY = "current";
    private String mCurrentKey = null;
    /**
     * Fragment cache keyed by Class.getSimpleName(), filled by getFragment; it is set to null in
     * onDestroy.
     */
    private Map<String, PhotoTrimsFragment> mFragments;
    private UiMessageHandler mHandler;

    /**
     * Per-group selection state keyed by group id, kept across calls to createCheckMapIfNeed while
     * the picture list still matches it.
     */
    private SparseArray<PictureSelection> mCheckCache = null;

    /**
     * Returns null when activity is null, so callers must check the result before starting it.
     */
    public static Intent buildIntent(final Activity activity, final int source, final boolean forceSwitchResultPage){
        Intent intent = null;
        if(activity == null) return intent;
        intent = new Intent(activity, PhotoTrimsActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_FORCE_SWITCH_RESULT_PAGE, forceSwitchResultPage);
        return intent;
    }

    /**
     * Same as the Activity overload but for any Context; no task flags are added, so a caller
     * starting it from a non-Activity context must add them itself.
     */
    public static Intent buildIntent(final Context context, final int source, final boolean forceSwitchResultPage){
        Intent intent = null;
        if(context == null) return intent;
        intent = new Intent(context, PhotoTrimsActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_FORCE_SWITCH_RESULT_PAGE, forceSwitchResultPage);
        return intent;
    }

    /**
     * Any exception thrown while launching is swallowed, so a failed launch is silent to the
     * caller.
     */
    public static final void startPhotoTrimsActivity(Activity fromActivity, final int source, final boolean forceSwitchResultPage){
        if(fromActivity == null) {
            return;
        }
        try {
            Intent goIntent = buildIntent(fromActivity, source, forceSwitchResultPage);
            if (goIntent != null) {
                fromActivity.startActivity(goIntent);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before init, because init can commit a fragment
        // transaction into photo_trim_container.
        setContentView(LayoutResourceIds.photostrim_tag_activity_phototrim_main);
        init(savedInstanceState);

        // Only source 19 skips the situation report; any other source, including a missing extra
        // that reads as 0, sets situation 6.
        boolean isOverViewEnterFromIntent = false;
        Intent intent = getIntent();
        if (intent != null) {
            final int from = intent.getIntExtra(EXTRA_SOURCE, 0);
            if(from == 19){
                isOverViewEnterFromIntent = true;
            }
        }
        if (!isOverViewEnterFromIntent) {
            PhotoTrimsUIReport.setSituation2OTE(6);
        }

        WebEntryStub.onPrepare(this);

        Logger.log(LogModule.backup, "==================== photo trim main page is ready ====================");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkSwitchFragment(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        BackupSdk.setEnabled(true);
    }

    /**
     * mFragments must exist before checkSwitchFragment, because getFragment reads and fills it.
     */
    private void init(Bundle savedInstanceState){
        mLoading = new LoadingView(this);
        mFragments = new HashMap<String, PhotoTrimsFragment>(5);
        checkSwitchFragment(savedInstanceState);
        CmbSdkPrefs.getInstance().markPhotoTrimEntryShown();
    }

    /**
     * Checks run in priority order: forced selection page, forced result page, fresh start decided
     * by task status, and otherwise recreation, which only restores the key and resumes tasks
     * without switching fragments.
     */
    private void checkSwitchFragment(Bundle savedInstanceState) {
        if (shouldSwitchSelectPage()) {
            // Entering the selection page resets the notification not-clicked frequency to 0.
            CmbSdkPrefs.getInstance().setPhototrimNotificationDidNotClickFrequency(0);
            switch2SelectPage();
        } else if (shouldSwitchResultPage()) {
            switch2ResultPage();
        } else if (savedInstanceState == null) {
            initDependMission();
        } else {
            mCurrentKey = savedInstanceState.getString(CURRENT_KEY);
            restoreDependState();
        }
    }

    /**
     * True for source 18 or when EXTRA_FORCE_SWITCH_SELECTE_PAGE is set.
     */
    public boolean shouldSwitchSelectPage() {
        boolean ret = false;
        Intent intent = getIntent();
        if (intent != null) {
            final int from = intent.getIntExtra(EXTRA_SOURCE, 0);
            if(from == 18
                    || intent.getBooleanExtra(EXTRA_FORCE_SWITCH_SELECTE_PAGE, false)){
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Besides deciding, this stores the source in TrimCounter; it only runs when
     * shouldSwitchSelectPage returned false, so a selection-page launch leaves the counter unset.
     */
    private boolean shouldSwitchResultPage() {
        boolean ret = false;
        boolean isForceSwtichResultPage = false;
        Intent intent = getIntent();
        int from = 0;
        if (intent != null) {
            from = intent.getIntExtra(EXTRA_SOURCE, 0);
            isForceSwtichResultPage = intent.getBooleanExtra(EXTRA_FORCE_SWITCH_RESULT_PAGE, false);
        }

        //这里把source保存下来
        TrimCounter counter = TrimCounter.getInstance();
        counter.setCount(from);
        // For example, source 15 or the force extra gives true; otherwise the result depends on
        // MarketUtils.isRecentlyChecked().
        if(isForceSwtichResultPage){
            ret = true;
        }else if(from == 15){
            ret = true;
        }else if(MarketUtils.isRecentlyChecked()){
            ret = true;
        }
        return ret;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CURRENT_KEY, mCurrentKey);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getFragment sets mCurrentKey, so a key that is already set means onCreate has already
        // picked a page, and restoring again would call restoreDependState twice.
        if (mCurrentKey == null) {
            mCurrentKey = savedInstanceState.getString(CURRENT_KEY);
            restoreDependState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The space check task is cancelled with interruption so it does not report back to a
        // destroyed activity.
        if (mTask != null) {
            if (!mTask.isCancelled()) mTask.cancel(true);
            mTask = null;
        }

        if(mAdapter != null){
            mAdapter.release();
            mAdapter = null;
        }

        // Drops the stored ids and the selection cache so nothing from this screen outlives it.
        cleanPhotoTrimParams();
        clearCheckCache();

        if (mHandler != null) {
            mHandler.releaseController();
            mHandler = null;
        }
        PhotoBackupManager manager = PhotoBackupManager.getInstance();
        manager.clearHandler(mHandler);
        if (mFragments != null) {
            mFragments.clear();
            mFragments = null;
        }
        mCurrentKey = null;
        // Undoes the source value stored by shouldSwitchResultPage.
        TrimCounter counter = TrimCounter.getInstance();
        counter.reset();
        Logger.log(LogModule.toulan, "==================== photo trim main page is destroyed ====================");
    }

    private void clearCheckCache(){
        // Setting the field to null, not just clearing it, is what makes createCheckMapIfNeed
        // rebuild the cache.
        if(mCheckCache != null){
            mCheckCache.clear();
            mCheckCache = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to this screen tries to resume backup tasks; restoreDependState does nothing
        // while no page key is set.
        restoreDependState();
    }

    @Override
    public int[] getBackgroundViewId(){
        return new int[]{ViewIds.photo_trim_root_layout};
    }

    /**
     * Only source 18 sends the back key to the external scan screen.
     */
    private boolean shouldSwitchToScanMainActivity(){
        boolean ret = false;
        Intent intent = getIntent();
        if(intent != null){
            final int from = intent.getIntExtra(EXTRA_SOURCE, 0);
            if(from == 18){
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key always reports as handled; for source 18 the scan screen is opened and this
        // activity finished, otherwise the default back handling runs, and if it throws the
        // activity is simply finished.
        boolean ret = true;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(shouldSwitchToScanMainActivity()){
                swtichToScanMainActivity();
                finish();
            }else{
                try{
                    super.onKeyUp(keyCode, event);
                }catch (Exception e){
                    finish();
                }
            }
        }else{
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    public void swtichToScanMainActivity(){
        Intent intent = new Intent();
        try {
            // The target is addressed by explicit component name in another package; if it cannot
            // be started, the failure is only logged.
            intent.setClassName("com.cleanmaster.security", "ks.cm.antivirus.scan.ScanMainActivity");
            startActivity(intent);
        } catch (Exception e) {
            Logger.log(LogModule.backup, "can't find packageName or activity");
        }
    }

    // / 重启 Activity 恢复后台备份任务
    private void restoreDependState() {
        // Only status codes 2 and 4 trigger a restart; all other codes leave tasks untouched.
        if (mCurrentKey == null) return;
        int status = -1;
        status = PhotoBackupManager.getInstance().getTaskRunningStatusCode();
        switch (status) {
            case 2:
            case 4:
                try {
                    PhotoBackupManager.getInstance().startAllTasks(true, 12, 1);
                } catch (ServiceNotBoundException e) {
                    // When the service is not bound, the error handler's callback retries the
                    // start once whatever isSuccess is; a second failure is only logged.
                    PhotoBackupManager.getInstance()
                            .handleTaskErrorWithCallback(e, new ResultCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    try {
                                        PhotoBackupManager.getInstance().startAllTasks(true, 12, 1);
                                    } catch (ServiceNotBoundException e) {
                                        Logger.log(LogModule.backup, e.getMessage());
                                    }
                                }
                            });
                }

                break;
        }
    }

    /**
     * Maps the status code to a page: -1, 0 and 3 give the selection page; 1 gives the result page
     * only if the list is running and contains task 12; 2 and 4 restart tasks and show the result
     * page under the same condition, else the selection page; any other code gives the result
     * page.
     */
    private void initDependMission() {
        // 根据备份状态跳转选择页或者备份结果页
        int status = PhotoBackupManager.getInstance().getTaskRunningStatusCode();
        switch (status) {
            case -1:
            case 0:
            case 3:
                switch2SelectPage();
                return;
            case 1: {
                boolean isRunning = PhotoBackupManager.getInstance().isTaskListRunning();
                boolean containPhotoBackupTask = false;
                try {
                    // If the service is not bound, containPhotoBackupTask stays false and the
                    // selection page is chosen.
                    containPhotoBackupTask = PhotoBackupManager.getInstance().isContainTask(12);
                } catch (ServiceNotBoundException e) {
                }
                if(isRunning && containPhotoBackupTask){
                    switch2ResultPage();
                }else{
                    switch2SelectPage();
                }
                return;
            }
            case 2:
            case 4: {
                boolean isRunning = PhotoBackupManager.getInstance().isTaskListRunning();
                boolean containPhotoBackupTask = false;
                try {
                    containPhotoBackupTask = PhotoBackupManager.getInstance().isContainTask(12);
                } catch (ServiceNotBoundException e) {
                }
                if(isRunning && containPhotoBackupTask){
                    try {
                        PhotoBackupManager.getInstance().startAllTasks(true, 12, 1);
                    } catch (ServiceNotBoundException e) {
                        PhotoBackupManager.getInstance().handleTaskErrorWithCallback(e, new ResultCallback() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                try {
                                    PhotoBackupManager.getInstance().startAllTasks(true, 12, 1);
                                } catch (ServiceNotBoundException e) {
                                    Logger.log(LogModule.backup, e.getMessage());
                                }
                            }
                        });
                    }
                    // break, not return, so control reaches switch2ResultPage below after the
                    // restart.
                    break;
                }
                // 重新扫描提示执行优化页面
                switch2SelectPage();
                return;
            }
            default:
                break;
        }
        // Reached by the restart branch of 2 and 4 and by every status code not listed.
        switch2ResultPage();
    }

    /**
     * mCurrentKey is updated even when the fragment is cached, so the key always names the last
     * requested page. newInstance needs a public no-argument constructor; if it fails, null is
     * returned and the key is left unchanged.
     */
    private PhotoTrimsFragment getFragment(Class<? extends PhotoTrimsFragment> clazz) {
        try {
            String key = clazz.getSimpleName();
            PhotoTrimsFragment f = mFragments.get(key);
            if (f == null) {
                f = clazz.newInstance();
                mFragments.put(key, f);
            }
            mCurrentKey = key;
            return f;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    // / 切换到 选择页 (包含我们的主功能)
    public void switch2SelectPage() {
        PhotoTrimFragment f = (PhotoTrimFragment) getFragment(PhotoTrimFragment.class);
        switchTo(f, false /*addToBackStack*/);
    }
    /**
     * Set true by switch2ResultPageNeedBackup and reset by startTrimming; fragments read it
     * through getNeedBackup.
     */
    private boolean mNeedBackup = false;
    public boolean getNeedBackup() {
        return mNeedBackup;
    }

    // / 切换到结果页
    public void switch2ResultPageNeedBackup() {
        mNeedBackup = true;
        ResultPageFragment f = (ResultPageFragment) getFragment(ResultPageFragment.class);
        switchTo(f, false);
    }

    public void switch2ResultPage() {
        ResultPageFragment f = (ResultPageFragment) getFragment(ResultPageFragment.class);
        switchTo(f, false);
    }

    private void switchTo(PhotoTrimsFragment f, boolean addToBackStack) {
        // Returning early for a fragment that is added or being removed stops repeated switch
        // calls from stacking transactions on the same page.
        if (f.isAdded()) {
            return;
        }
        if (f.isRemoving()) {
            return;
        }
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ViewIds.photo_trim_container, f);
        if (addToBackStack) transaction.addToBackStack(null);
        // commitAllowingStateLoss lets this run after the state has been saved, such as from
        // onNewIntent or onRestart, without throwing.
        transaction.commitAllowingStateLoss();
    }

    private PhotoTrimsFragment getCurFragment() {
        return mCurrentKey == null ? null : mFragments.get(mCurrentKey);
    }

    public UiMessageHandler getHandler() {
        // Created lazily; onDestroy nulls it, so a later call would make a fresh handler.
        if (mHandler == null) {
            mHandler = new UiMessageHandler();
        }
        return mHandler;
    }

    private CloudSpaceCheckTask mTask = null;
    PhotoTrimAdapter mAdapter = null;

    /**
     * Fallback source of ids and size for when no list adapter is available.
     */
    TrimParam mPhotoTrimParam;
    BuySpaceDialog mBuySpace;

    public void setPhotoTrimParam(TrimParam param){
        mPhotoTrimParam = param;
    }

    /**
     * Registers the UI handler with the backup manager, takes the adapter from the selection
     * fragment (which also makes it the current key), and falls back to the stored param ids when
     * selected is null. The space check then runs on executor 1 or, if there is none, on the
     * default AsyncTask executor.
     */
    public void startTrimming(long[] selected) {
        PhotoBackupManager backupManager = PhotoBackupManager.getInstance();
        backupManager.setHandler(getHandler());

        mNeedBackup = false;

        PhotoTrimFragment fragmentPhototrim = (PhotoTrimFragment) getFragment(PhotoTrimFragment.class);
        mAdapter = fragmentPhototrim.getListAdapter();

        if (selected == null) {
            selected = mPhotoTrimParam != null ? mPhotoTrimParam.selectedIds : null;
        }
        mTask = new CloudSpaceCheckTask(this, selected);
        Executor executor = ExecutorProvider.getExecutor(1);
        if (executor != null) {
            mTask.executeOnExecutor(executor);
        } else {
            mTask.execute();
        }
    }

    /** 后台有别的任务在运行-取消并且重新开始启动清理任务 */
    final void cancelOriginalTaskAndStartNewTask(final long[] ids) {
        try {
            PhotoBackupManager.getInstance().setHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 50006:
                            PhotoBackupManager.getInstance().setHandler(getHandler());
                            hideLoading();
                            if(mConflictDialogCause == CONFLICT_DIALOG_CAUSE_BACKUP){
                                executeSlim(ids);
                            }
                            mConflictDialogCause = CONFLICT_DIALOG_CAUSE_DEFAULT;
                            PhotoBackupManager.getInstance().clearHandler(this);
                            break;

                        default:
                            break;
                    }
                }
            });

            PhotoBackupManager.getInstance().cancelAllTasks();
        } catch (ServiceNotBoundException e) {
            // If the service is not bound, cancellation is retried once from the error callback; a
            // second failure is only logged.
            PhotoBackupManager.getInstance().handleTaskErrorWithCallback(e, new ResultCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    try {
                        PhotoBackupManager.getInstance().cancelAllTasks();
                    } catch (ServiceNotBoundException e) {
                        Logger.log(LogModule.backup, e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Set by showConflictDialog and read by the temporary handler in
     * cancelOriginalTaskAndStartNewTask.
     */
    int mConflictDialogCause = CONFLICT_DIALOG_CAUSE_DEFAULT;
    /** 提示后台有别的上传任务, 是否取消当前任务并开始启动清理任务 */
    final void showConflictDialog(final int conflictDialogCause, final long[] trimIds) {
        // 防止退出了
        if (isFinishing()) return;

        mConflictDialogCause = conflictDialogCause;

        // 显示冲突dialog
        final AlertDialog2 dialog = new AlertDialog2(PhotoTrimsActivity.this);
        dialog.setMessage(getString(CmBackupSdkResourceIds.photostrim_tag_contact_backing_up_oper_conflict_dialog_content));
        TaskListStatus chaStatus = null;

        try {
            chaStatus = PhotoBackupManager.getInstance().getTaskListStatus();
        } catch (ServiceNotBoundException e) {
        }
        if (chaStatus != null) {
            // For example, 3 queued tasks give the sub-message formatted with 3, and the whole
            // text is colored green; with 0 tasks or an unbound service no sub-message is shown.
            int total = chaStatus.getTaskCount();
            if (total > 0) {//正在上传的项目数
                String msg = getString(CmBackupSdkResourceIds.photostrim_tag_select_backup_item_warning_dialog_sub_content, total);
                SpannableString span = new SpannableString(msg);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        getResources().getColor(ColorResources.photostrim_tag_intl_dialog_button_text_color_green));
                span.setSpan(colorSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialog.setSubMessage(span);
            }
        }
        dialog.setTitle(CmBackupSdkResourceIds.photostrim_tag_select_backup_item_warning_dialog_title);
        dialog.setPositiveButton(getString(CmBackupSdkResourceIds.photostrim_tag_contact_backing_up_oper_conflict_dialog_ok_btn),
                new View.OnClickListener() {// left button
                    @Override
                    public void onClick(View v) {
                        // 取消当前任务并开始启动清理任务
                        if (!isFinishing()) {
                            // The loading view shown here is hidden by the temporary handler once
                            // cancellation completes.
                            mLoading.showMessageRes(1, CmBackupSdkResourceIds.photostrim_tag_str_loading);
                            dialog.dismiss();
                            cancelOriginalTaskAndStartNewTask(trimIds);
                            reportToExclusionPopup(7);
                        }
                    }
                }, 0);
        dialog.setNegativeButton(CmBackupSdkResourceIds.photostrim_tag_select_backup_item_warning_dialog_btn_cancel,
                new View.OnClickListener() {// right button
                    @Override
                    public void onClick(View v) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                            reportToExclusionPopup(1);
                        }
                    }
                }, 1);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                reportToExclusionPopup(3);
            }
        });

        // Report action values used: 4 when shown, 7 on confirm, 1 on the negative button, 3 on
        // cancel.
        reportToExclusionPopup(4);
        dialog.show();

        Logger.log(LogModule.backup, "冲突");
    }

    /**
     * Every report from this screen uses source 3.
     */
    final void reportToExclusionPopup(int action) {
        ExclusionPopupReport reporter = new ExclusionPopupReport();
        reporter.setAction(action).setSource(3).report();
    }

    /**
     * Returns whole seconds since the stored first-trim timestamp, or 0 if none was stored. For
     * example, a stored 1,000,000 ms with now at 1,090,500 ms gives 90.
     */
    private long getDurationTime(){
        long interTime = CmbSdkPrefs.getInstance().getLong("UI_duration_time", 0L);
        int diff = 0;
        if(interTime > 0){
            long now = System.currentTimeMillis();
            diff = (int)((now - interTime) / 1000);
            interTime = diff;
        }
        return interTime;
    }

    /**
     * Branches on getTaskRunningStatus, not on the status code used elsewhere: 0 and 1 start the
     * trim mission, 2 to 4 show the cannot-backup dialog, and other values only hide the loading
     * view.
     */
    final void executeSlim(long[] trimIds){
        int cbmMission = PhotoBackupManager.getInstance().getTaskRunningStatus();
        Logger.log(LogModule.alone, "Misstion Code : " + cbmMission);
        switch (cbmMission) {
            case 0:
            case 1:
                // 添加压缩的任务
                PhotoBackupManager.getInstance().startTrimMission(trimIds, true);

                //记录清理相册的时间
                CmbSdkPrefs.getInstance().setPhototrimCloseGalleryNotificationOrBackUpTime(System.currentTimeMillis());
                // reportFirstTime runs before saveFirstTimeIfOK, so the very first trim reports 0
                // and only later trims report the seconds since the first one.
                reportFirstTime();
                saveFirstTimeIfOK();
                CmbSdkPrefs.getInstance().markPhotoTrimRealTrimmed();
                boolean isnet = NetworkUtil.isNetworkAvailable(this);
                if (!isnet) {
                    // Without a network the result page is opened directly here; the 0 and 1
                    // branch does not hide the loading view itself.
                    switch2ResultPage();
                }
                break;
            case 2:
            case 3:
            case 4:
                try {
                    hideLoading();
                    CannotBackupDialog dialog = new CannotBackupDialog(this);
                    dialog.show();
                } catch (Exception e) {
                }
                break;

            default:
                hideLoading();
                break;
        }
        // 标志UI刷新
        CmbSdkPrefs.getInstance().setUiTrimmed(true);
    }
    private void reportFirstTime(){
        // Uses the fragment named by mCurrentKey; nothing is reported when no page has been
        // requested.
        PhotoTrimsFragment curFragment = getCurFragment();
        if(curFragment != null){
            curFragment.reportFirstTime((int)getDurationTime());
        }
    }

    /**
     * Returns -1 when neither the adapter nor the params exist, and otherwise prefers the
     * adapter's total size. If submitIds leaves the list empty the result is 0; else the size is
     * compared with the value at index 1, so 500 against 200 gives 1 and 100 against 200 gives 0.
     */
    final int getCloudSpaceFlag() {
        if (mAdapter == null && mPhotoTrimParam == null) {
            return -1;
        }

        final long selected;

        if (mAdapter != null) {
            selected = mAdapter.getTotalSize();
        } else {
            selected = mPhotoTrimParam.selectedSize;
        }

        String name = CmbSdkPrefs.getInstance().getPhototrimAccountName();
        String ticket = CmbSdkPrefs.getInstance().getPhototrimToken();
        ArrayList<Long> ret = new ArrayList<Long>();
        AccountServiceImpl.getInstance(this).submitIds(ret, name, ticket);
        if (ret.size() == 0) return 0;

        final long free = ret.get(1);
        return selected > free ? 1 : 0;
    }

    private void saveFirstTimeIfOK(){
        long interTime = CmbSdkPrefs.getInstance().getLong("UI_duration_time", 0L);
        // Written only while the stored value is 0, so the timestamp of the first trim is kept.
        if(interTime == 0){
            long now = System.currentTimeMillis();
            CmbSdkPrefs.getInstance().putLong("UI_duration_time", now);
        }
    }

    public void setPhotoTrimParams(long[] selectedIds, long selectedSize){
        // The params are rebuilt on each call and replace any earlier ones.
        TrimParam param = new TrimParam(this);
        param.selectedIds = selectedIds;
        param.selectedSize = selectedSize;
        setPhotoTrimParam(param);
    }

    /**
     * Clears the id array before dropping the reference.
     */
    public void cleanPhotoTrimParams(){
        if(mPhotoTrimParam != null){
            mPhotoTrimParam.selectedIds = null;
            mPhotoTrimParam = null;
        }
    }

    /**
     * Created in init; hideLoading checks it for null.
     */
    LoadingView mLoading;

    /**
     * The cache is reused, keeping the user's selections, only when its size equals the list size
     * and each group id is present with a matching picture count and stored value; any mismatch
     * clears it. For example, 3 cached groups against a new list of 3 where one group now has 5
     * pictures instead of 4 triggers a rebuild, and groups whose object is selected start fully
     * selected.
     */
    public SparseArray<PictureSelection> createCheckMapIfNeed(final List<PictureObj> list){
        if(mCheckCache != null
                && mCheckCache.size() == list.size()){
            for(PictureObj obj : list){
                PictureSelection check = mCheckCache.get(obj.getGroupId());
                if(check != null){
                    if(check.getTotalCount() != obj.getPictures().size()
                            || check.getTotalSize() != obj.getDateModified()){
                        clearCheckCache();
                        break;
                    }
                }else{
                    clearCheckCache();
                    break;
                }
            }
        }else{
            clearCheckCache();
        }
        if(mCheckCache == null){
            mCheckCache = new SparseArray<PictureSelection>(list.size());
            for(PictureObj obj : list){
                PictureSelection check = new PictureSelection(obj.getPictures().size(), obj.getDateModified());
                mCheckCache.put(obj.getGroupId(), check);
                if(obj.getSelected()){
                    check.selectAll();
                }
            }
        }
        return mCheckCache;
    }

    public void hideLoading(){
        if(mLoading != null){
            mLoading.hide();
        }
    }
}
