/*
 * Shows the photo backup or restore tasks in a pinned-header expandable list and keeps that list
 * in step with messages from PhotoBackupManager. The list has two groups: group 0 holds items that
 * are running, and group 1 shows a leading part of allItems, the items not in group 0, grown by a
 * "show more" footer. The handler is attached to the manager in onStart and detached in onDetach;
 * it routes each message code to a handler method that moves TaskItems between allItems, group 0
 * and group 1 and then updates the footer, the bottom buttons and the empty view. User commands go
 * through runTask, which starts one BackgroundTask at a time off the UI thread. onActivityCreated
 * must run initViews before initData, because initData sets the adapter on the list that initViews
 * finds and fills taskCallbacks, which onDetach walks.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.cleanmaster.security.util.NetworkUtil;
import com.cleanmaster.security.util.ViewUtils;
import com.drarivik.cleanmaster.toast.ToastUtil;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.BackupToast;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.TaskStatus;
import com.drarivik.cmbackupsdk.phototrims.ExecutorProvider;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ResultCallback;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultTaskStat;
import com.drarivik.cmbackupsdk.task.TaskDetail;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.category.PhotoFlagUtils;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.storage.TypeFilter;
import com.drarivik.cyrero.sdk.user.CollectionUtils;
import com.drarivik.cyrero.ui.dialog2.TokenErrorDialog;
import com.drarivik.cyrero.ui.progress.HandlerProgressCallback;
import com.drarivik.cyrero.ui.progress.ProgressController;
import com.drarivik.cyrero.ui.widget.PinnedHeaderExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * 照片备份任务列表
 */
public class PhotoTrimTaskListFragment extends Fragment implements View.OnClickListener {

    /**
     * Only the latest load started by loadData is kept here, so onDetach can cancel it if it has
     * not reached FINISHED.
     */
    DataLoadTask loadTask;
    TaskListAdapter adapter;
    PinnedHeaderExpandableListView listView;
    /**
     * Shown in place of the list once getPendingCount reaches zero in removeItem; markItemDone and
     * moveItemToErrorList swap back to the list.
     */
    View emptyView;

    /**
     * ‘显示更多’列表尾
     */
    private View footerView;
    /**
     * Its tag is Boolean true while the footer can show more rows and false when every item is
     * shown and a click folds the list; the == Boolean.TRUE tests work because setTag(true)
     * autoboxes through Boolean.valueOf, which returns the cached Boolean.TRUE.
     */
    private Button footerButton;

    /**
     * Container of the bottom bar; updateButtons shows either the big cancel layout or the
     * cancel-and-retry layout inside it, or hides it all.
     */
    private View bottomButtons = null;
    private View bigCancelLayout = null;
    private View bigCancelButton = null;
    private View cancelRetryLayout = null;
    private View smallCancelButton = null;
    private View retryButton = null;

    /**
     * true if the fragment is active
     */
    boolean active = false;

    /**
     * Set by codes 50003 and 50004 and by a 512 flag in handleBackupEnd, cleared by 50001, 50006,
     * 50007 and onBackupBegin; while true the handler drops item done, reset and progress
     * messages, and computeState reports 3.
     */
    boolean backupCompleted = false;

    /**
     * Read by the handler filter and by moveItemToErrorList, which then leaves the error text
     * unset; handleBackupEnd resets it to false.
     */
    boolean stopRequested = false;

    /**
     * Chooses the backup or restore wording of toasts and errors, the dialog flag in showDialog,
     * and which manager check computeState makes.
     */
    boolean isBackup = true;

    /**
     * Items not in group 0; loadMore and resetFooterItems copy from its start, so group 1 mirrors
     * its first entries, and hasPendingError reads its entry at index 0.
     */
    ArrayList<TaskItem> allItems;

    /**
     * list of task groups
     */
    ArrayList<TaskGroup> groups;

    int backupCount;

    int restoreCount;

    // 是否有更新
    boolean hasUpdates = false;

    // 应用内手动重试
    private int retryCount = 0;

    /**
     * 备份管理器
     */
    PhotoBackupManager photoTrimManager = null;

    /**
     * Keyed by item type like taskCallbacks; removeTask drops the entry for a type.
     */
    private SparseArray<HandlerProgressCallback> unitTasks;

    /**
     * One ProgressController per task key; pauseAll stops them all, resumeAll restarts them, and
     * removeTask stops and drops one. Created in initData, so onDetach relies on initData having
     * run.
     */
    private SparseArray<ProgressController> taskCallbacks;

    /**
     * Static map from category id to tag icon drawable, shared by every instance and filled once
     * by the static block below with four entries.
     */
    public static final SparseIntArray tagIconResIds = new SparseIntArray();

    static {

        tagIconResIds.put(1, DrawableIds.photostrim_tag_icon_blue_contacts);
        tagIconResIds.put(2, DrawableIds.photostrim_tag_icon_blue_sms);
        tagIconResIds.put(3, DrawableIds.photostrim_tag_icon_blue_calllog);
        tagIconResIds.put(12, DrawableIds.photostrim_tag_icon_blue_photo);
    }

    /**
     * Static, so shared across fragment instances; handleItemDone and the category-level path of
     * handleItemError reset the entry for a category to 0.
     */
    private static SparseArray<Long> categoryTimes = new SparseArray<Long>();

    // 记录是否正在执行run task
    boolean isExecuting = false;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages are dropped while inactive or when isAdded() is false, so no list or view is
            // touched and notifyDataSetChanged is skipped too.
            if (!active || !isAdded()) return;

            // These item-level codes mark hasUpdates; for example a 16008 progress message that
            // arrives while backupCompleted is true returns before the switch, so the item keeps
            // its last finishedSize and no redraw is triggered.
            if (msg.what == 16003 || msg.what == 17003
                    || msg.what == 16004 || msg.what == 17004
                    || msg.what == 16006 || msg.what == 17006
                    || msg.what == 16007 || msg.what == 17007
                    || msg.what == 16008 || msg.what == 17008
                    || msg.what == 17005) {
                hasUpdates = true;

                // while stopped or paused, only error and result messages are handled
                if (stopRequested || backupCompleted) {
                    if (msg.what != 16004
                            && msg.what != 17004
                            && msg.what != 16007
                            && msg.what != 17007)
                        return;
                }
            }

            // Each 16xxx code and its 17xxx partner go to the same handler; 17005 has no 16xxx
            // partner and is treated as progress.
            switch (msg.what) {
                case -218103800: {
                    int progress = msg.arg1;
                    // Clamps arg1 into 0..100 before storing it, so -5 is stored as 0 and 130 as
                    // 100.
                    int clamped = progress >= 0 ? (progress > 100 ? 100 : progress) : 0;
                    CloudVaultTaskStat.getInstance().setTaskPercentage(clamped);
                    break;
                }
                case 16001:
                case 17001:
                    onBackupBegin(msg);
                    break;
                case 16002:
                case 17002:
                    handleBackupEnd(msg);
                    break;
                case 16003:
                case 17003:
                    handleItemDone(msg);
                    break;
                case 16004:
                case 17004:
                    handleItemError(msg);
                    break;
                case 16006:
                case 17006:
                    handleItemReset(msg);
                    break;
                case 16007:
                case 17007:
                    handleItemResult(msg);
                    break;
                case 16008:
                case 17008:
                    handleItemProgress(msg);
                    break;
                case 17005:
                    handleItemProgress(msg);
                    break;
                // Clears the completed state and tells the listener, with true, that the selection
                // changed.
                case 50001:
                case 50007:
                    backupCompleted = false;
                    if (callback != null)
                        callback.onSelectionChanged(true);
                    break;
                case 50003:
                    backupCompleted = true;
                    break;
                case 50004:
                    backupCompleted = true;
                    if (callback != null)
                        callback.onResume();
                    break;
                case 50006:
                    backupCompleted = false;
                    if (callback != null)
                        callback.onStop();
                    break;
                case 60001:
                    handleTaskUpdate(msg);
                    break;
                default:
                    break;
            }

            // Reached by every message that passes the checks at the top, unknown codes included,
            // so the adapter redraws after each one.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is available here because the fragment is attached before onCreate runs;
        // the receiver stays registered until onDestroy.
        registerLoginReceiver();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(LayoutResourceIds.photostrim_tag_fragment_task_list, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.info(LogModule.toulan, "onDetach");
        // The keys are copied first because removeTask deletes from taskCallbacks; removing while
        // iterating by index would shift entries and skip some of them.
        final int N = taskCallbacks.size();
        int[] keys = new int[N];
        for (int i = 0; i < N; ++i) {
            keys[i] = taskCallbacks.keyAt(i);
        }

        for (int key : keys) {
            removeTask(key);
        }

        // From here on the handler, getPendingCount, hasPendingError and the item movers all
        // return early.
        active = false;

        if (loadTask != null && loadTask.getStatus() != TaskStatus.FINISHED) {
            loadTask.cancel(true);
        }

        // Pairs with setHandler in onStart so the manager stops posting to this fragment.
        PhotoBackupManager.getInstance().clearHandler(handler);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends the current state, network code and stats on every pause.
        reportTaskState();
    }

    private void reportTaskState() {
        CloudVaultTaskStat reporter = CloudVaultTaskStat.getInstance();
        int taskState = computeState();
        reporter.setStatus(taskState);
        int networkCode = CloudVaultTaskStat.getNetworkCode();
        reporter.setNetwork(networkCode);
        reporter.submit();
    }

    /**
     * The checks run in a fixed order and the first match wins: nothing pending gives 4, even
     * after an error; group 0 empty with an error on the first allItems entry gives 5; then
     * completed gives 3; then a running backup or restore for the current mode gives 1 or 2;
     * otherwise 0. An inactive fragment counts as nothing pending and so reports 4.
     */
    private int computeState() {
        if (getPendingCount() == 0) {
            return 4;
        }

        if (hasPendingError()) {
            return 5;
        }

        if (backupCompleted) {
            return 3;
        }

        if (isBackup && photoTrimManager.isDoingBackup()) {
            return 1;
        }

        if (!isBackup && photoTrimManager.isDoingRestore()) {
            return 2;
        }

        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        listView = (PinnedHeaderExpandableListView) getView().findViewById(ViewIds.list);

        // The list setup helper is applied only on Ice Cream Sandwich and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && listView != null) {
            ViewUtils.setupListView(listView);
        }


        //并不是列表的脚部，是更多的按钮

        footerView = LayoutInflater.from(getActivity()).inflate(LayoutResourceIds.photostrim_tag_layout_task_list_footer, listView, false);
        footerButton = (Button) footerView.findViewById(ViewIds.list_footer_button);
        footerButton.setOnClickListener(this);
        // Hidden until updateFooter finds more than 8 items.
        footerView.setVisibility(View.GONE);

        // The footer is added here, before initData calls setAdapter, which older ListView
        // versions require for footers.
        listView.addFooterView(footerView);
        emptyView = getView().findViewById(ViewIds.empty);

        // group view click event disabled
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the click, so groups cannot be collapsed by tapping;
                // expandAll opens them.
                return true;
            }
        });

        bottomButtons = getView().findViewById(ViewIds.layout_buttons);
        bigCancelLayout = bottomButtons.findViewById(ViewIds.bottom_btn_big_cancel_layout);
        bigCancelButton = bottomButtons.findViewById(ViewIds.bottom_btn_big_cancel);
        cancelRetryLayout = bottomButtons.findViewById(ViewIds.bottom_btn_cancel_retry_layout);
        smallCancelButton = bottomButtons.findViewById(ViewIds.bottom_btn_small_cancel);
        retryButton = bottomButtons.findViewById(ViewIds.bottom_btn_retry);

        View btnLayout = bottomButtons.findViewById(ViewIds.bottom_btn_delete_history_layout);
        // The delete-history buttons are never shown in this list.
        btnLayout.setVisibility(View.GONE);

        bigCancelButton.setOnClickListener(this);
        smallCancelButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        // Starts with the bottom bar hidden; moveItemToErrorList and removeItem bring it back when
        // an error heads the list.
        updateButtons(1, false);
    }

    /**
     * Returns false when the fragment is inactive, when nothing is pending (with a toast), or when
     * runTask refuses because a command is already running; otherwise starts command 2.
     */
    public boolean retryFailed() {
        if (active) {
            if (getPendingCount() == 0) {
                BackupToast.makeText(getActivity(),
                        getString(CmBackupSdkResourceIds.photostrim_tag_async_no_task_to_process),
                        0).show2();
                return false;
            }

            return runTask(2, false);
        }

        return false;
    }

    /**
     * Same checks as retryFailed, but runs command 3 and passes isRestore through as the second
     * task argument.
     */
    public boolean retryFailedWith(boolean isRestore) {
        if (active) {
            if (getPendingCount() == 0) {
                BackupToast.makeText(getActivity(),
                        getString(CmBackupSdkResourceIds.photostrim_tag_async_no_task_to_process),
                        0).show2();
                return false;
            }
            return runTask(3, isRestore);
        }

        return false;
    }

    /**
     * The bottom bar is hidden only when runTask accepted the command.
     */
    public boolean cancelTask() {

        if (active) {
            if (getPendingCount() == 0) {
                BackupToast.makeText(getActivity(),
                        getString(CmBackupSdkResourceIds.photostrim_tag_async_no_task_to_process),
                        0).show2();
                return false;
            }

            boolean result = runTask(1, false);
            if (result) {
                updateButtons(1, false);
            }
            return result;
        }

        return false;
    }

    /**
     * May be null; every use below checks it first.
     */
    TaskListener callback;

    public void setCallback(TaskListener callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
        // From here the manager delivers its messages to handler, until onDetach clears it.
        PhotoBackupManager.getInstance().setHandler(handler);

    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy while getActivity() still returns the activity.
        unregisterLoginReceiver();
        super.onDestroy();
    }

    private void initData() {
        photoTrimManager = PhotoBackupManager.getInstance();
        adapter = new TaskListAdapter(getActivity());
        listView.setAdapter(adapter);
        taskCallbacks = new SparseArray<ProgressController>();
        unitTasks = new SparseArray<HandlerProgressCallback>();
        hasUpdates = false;
        // Starts the first load; the adapter and both SparseArrays must exist before any message
        // reaches the handler.
        loadData(true);
    }

    @SuppressLint("NewApi")
    public void loadData(boolean isHiconBoot) {
        loadTask = new DataLoadTask(this);

        // When the provider returns no executor, execute() uses the default AsyncTask executor
        // instead.
        Executor executor = ExecutorProvider.getExecutor(1);
        if (executor != null)
        	loadTask.executeOnExecutor(executor, isHiconBoot);
        else
        	loadTask.execute(isHiconBoot);
    }

    /**
     * State 1 hides the whole bar, 2 shows only the big cancel button, 3 shows cancel and retry
     * side by side; any other value leaves the views as they are.
     */
    private void updateButtons(int taskState, boolean resumed) {
        switch (taskState) {
            case 1:
                bottomButtons.setVisibility(View.GONE);
                break;
            case 2:
                bottomButtons.setVisibility(View.VISIBLE);
                bigCancelLayout.setVisibility(View.VISIBLE);
                cancelRetryLayout.setVisibility(View.INVISIBLE);
                break;
            case 3:
                bottomButtons.setVisibility(View.VISIBLE);
                bigCancelLayout.setVisibility(View.INVISIBLE);
                cancelRetryLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }


    private SimpleDateFormat dateFormat;

    /**
     * 格式化时间
     *
     * @param time
     * @return
     */
    String formatDate(long time) {

        // Created once and reused; the pattern gives an abbreviated month, the day without
        // padding, a comma with no space, and a four-digit year, with English month names whatever
        // the device locale.
        if (dateFormat == null) {
            try {
                dateFormat = new SimpleDateFormat("MMM d,yyyy", Locale.US);
            } catch (Exception e) {
                Logger.error(LogModule.toulan, e.getMessage());
                dateFormat = new SimpleDateFormat("MMM d,yyyy", Locale.US);
            }
        }

        Date date = new Date(time);

        try {
            return dateFormat.format(date);
        } catch (Exception e) {
            // On a formatting failure a new formatter is built; if that also throws, the fallback
            // returns an empty string.
            return formatDateFallback(time);
        }
    }

    private String formatDateFallback(long time) {
        Date date = new Date(time);

        try {
            return new SimpleDateFormat("MMM d,yyyy", Locale.US).format(date);
        } catch (Exception e) {
            // should never happen
        }

        return "";
    }

    /**
     * Stops every non-null controller; resumeAll below restarts the same set, which onBackupBegin
     * uses after a pause.
     */
    private void pauseAll() {
        if (taskCallbacks != null) {
            final int N = taskCallbacks.size();
            for (int i = 0; i < N; ++i) {
                ProgressController callback = taskCallbacks.valueAt(i);
                if (callback != null) {
                    callback.stop();
                }
            }
        }
    }

    private void resumeAll() {
        if (taskCallbacks != null) {
            final int N = taskCallbacks.size();
            for (int i = 0; i < N; ++i) {
                ProgressController callback = taskCallbacks.valueAt(i);
                if (callback != null) {
                    callback.restart();
                }
            }
        }
    }

    /**
     * Stops the controller if one exists and drops both map entries; removing a key that is absent
     * from a SparseArray does nothing.
     */
    private void removeTask(int id) {
        ProgressController callback = taskCallbacks.get(id);
        if (callback != null) {
            callback.stop();
        }

        taskCallbacks.remove(id);

        HandlerProgressCallback task = unitTasks.get(id);
        if (task != null) {
        }

        unitTasks.remove(id);
    }

    /**
     * 根据msg的type和key，在上传或者下载的任务列表中根据id和key查找到相应的 task item
     *
     * @param type
     * @param key
     * @return
     */
    private TaskItem findItem(int type, long key) {
        // Builds a probe item from type and key and returns the first allItems entry that
        // TaskItem.equals matches; group 0 is not searched, and a null allItems gives null.
        TaskItem key1 = new TaskItem(type, key);
        if (allItems != null) {
            for (TaskItem item : allItems) {
                if (item.equals(key1)) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * 获得新设置task的String key 转换为 long类型
     *
     * @param td ：新task
     * @return ：任务列表项对象
     */
    TaskItem buildItem(TaskDetail td) {
        long key = -1;
        TaskItem item;

        try {
            // A title that is not a number leaves key at -1, the same key the category-level
            // lookups use.
            key = Long.valueOf(td.getTitle());
        } catch (NumberFormatException nfEx) {
        }

        item = new TaskItem(td.getCategoryId(), key);

        item.size = td.getTotalBytes();
        item.icon = null;
        // Starts with the generic unknown name; removeItem later replaces it from the item's
        // picture when one is set.
        item.name = BackupSdk.appContext.getString(CmBackupSdkResourceIds.photostrim_tag_unknown);

        // Selected only when status is 1 and task type is 3 or 4.
        item.selected = (td.getStatus() == 1)
                && (td.getTaskType() == 4
                || td.getTaskType() == 3);


        // Special types keep their default count; others take the occasion value.
        if (!TypeFilter.isSpecialType(item.type)) {
            item.count = td.getOccasion();
        }
        // The task id is kept in extra so findByTaskId can match 60001 update messages.
        item.extra = td.getTaskId();
        item.flag = isBackup; // 是否备份
        // -1 means no progress yet; for type 12 items handleItemProgress accepts any non-negative
        // size above it, so the first report of 0 is taken.
        item.finishedSize = -1;

        // Items with status 6 show an error text only in restore mode; in backup mode the error
        // stays null.
        if (td.getStatus() == 6) {
            if (isBackup) {
                item.error = null;
            } else {
                item.error = BackupSdk.appContext.getString(CmBackupSdkResourceIds.photostrim_tag_async_error_msg);
            }
        }

        return item;
    }

    final void expandAll() {
        for (int i = 0; i < adapter.getGroupCount(); ++i) {
            listView.expandGroup(i);
        }
    }

    /**
     * Shows the footer only when allItems holds more than 8 items. With 20 items and 8 in the last
     * group, the tag becomes true and the button offers the 12 remaining; once the group holds all
     * 20, the tag becomes false and the button folds the list.
     */
    final void updateFooter() {
        if (groups != null) {
            if (allItems.size() > 8) {
                TaskGroup group = groups.get(groups.size() - 1);
                String text;

                if (group.items.size() >= allItems.size()) {
                    text = BackupSdk.appContext.getString(CmBackupSdkResourceIds.photostrim_tag_str_async_view_fold_list_btn);
                    footerButton.setTag(false);
                } else {
                    footerButton.setTag(true);
                    text = BackupSdk.appContext.getString(CmBackupSdkResourceIds.photostrim_tag_str_async_view_check_more_btn,
                            (allItems.size() - group.items.size()));
                }
                footerButton.setText(text);
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ViewIds.list_footer_button) {
            Logger.info(LogModule.toulan, "list_footer_button");
            // A true tag grows group 1 by up to 50 rows; otherwise group 1 is cut back to its
            // first 8.
            if (v.getTag() == Boolean.TRUE) {
                loadMore(1);
                updateFooter();
            } else {
                resetFooterItems();
                updateFooter();
            }
            adapter.notifyDataSetChanged();

        } else if (id == ViewIds.bottom_btn_big_cancel
                || id == ViewIds.bottom_btn_small_cancel) {
            Logger.info(LogModule.toulan, "bottom_btn_small_cancel");
            // Records a cancel click for the stats before trying to cancel.
            CloudVaultTaskStat.getInstance().setClick(5);
            if (runTask(1, false)) {
                updateButtons(1, false);
            }
        } else if (id == ViewIds.bottom_btn_retry) {
            Logger.info(LogModule.toulan, "bottom_btn_retry");
            CloudVaultTaskStat.getInstance().setClick(4);
            // Retry needs a network; retryCount rises only when the command was accepted, and
            // moveItemToErrorList reads it to choose the buttons after the retry fails again.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtil.showToastRes(getActivity(), CmBackupSdkResourceIds.photostrim_tag_toast_no_network_to_operate);
            } else {
                if (runTask(3, false)) {
                    retryCount++;
                    updateButtons(1, false);
                }
            }
        }
    }

    /**
     * 显示更多点击事件 ，每次增加50行
     *
     * @param itemNum ：步长，显示的行数 = 步长*50行
     */
    private void loadMore(int itemNum) {
        // Appends the next allItems entries to group 1, up to 50 per step and never past allItems.
        // With 8 shown of 120, one call adds indices 8 to 57; two more calls reach 108 and then
        // 120.
        List<TaskItem> items = groups.get(1).items;
        int displayed = items.size();
        int maxCount = allItems.size();
        if (maxCount - displayed > 0) {
            int max = displayed + 50 * itemNum;
            if (max > maxCount) max = maxCount;
            for (int i = displayed; i < max; ++i) {
                items.add(allItems.get(i));
            }
        }
    }

    private void resetFooterItems() {
        // Keeps the smaller of 8 and the number of items, then refills group 1 from the start of
        // allItems.
        int count = 8 > allItems.size() ? allItems.size()
                : 8;
        groups.get(1).items.clear();
        for (int i = 0; i < count; ++i) {
            groups.get(1).items.add(allItems.get(i));
        }
    }

    /**
     * Searches group 0 only, through TaskGroup.findItem; returns null when there are no groups
     * yet.
     */
    private TaskItem findPendingItem(int type, long key) {
        if (groups == null || groups.size() == 0) return null;

        return groups.get(0).findItem(type, key);
    }

    /**
     * 按任务 id 查找列表项
     *
     * @param key
     * @return
     */
    private TaskItem findByTaskId(long key) {
        // Looks in group 0 first and then in allItems, matching the task id held in extra; returns
        // null while inactive.
        if (!active) return null;

        final List<TaskItem> taskingItems = groups.get(0).items;
        for (TaskItem item : taskingItems) {
            if (item.extra == key) return item;
        }

        for (TaskItem item : allItems) {
            if (item.extra == key) return item;
        }

        return null;
    }


    /**
     * Moves the item into group 0: clears its error and selection, removes it from allItems and
     * group 1, and hides the bottom bar. A null item or an inactive fragment returns false and
     * changes nothing.
     */
    private boolean markItemDone(TaskItem item) {

        if (!active || item == null)
            return false;

        item.error = null;
        item.selected = false;
        allItems.remove(item);
        groups.get(1).items.remove(item);
        groups.get(0).items.add(item);

        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }

        // Runs before updateFooter because the removal may have left group 1 with fewer than 8
        // rows while more are hidden.
        refreshFooterIfNeeded();
        updateFooter();
        updateButtons(1, false);
        return true;
    }

    /**
     * Only acts while the footer still hides rows and group 1 has dropped below 8. If 8 of 20 were
     * shown and one moved to group 0, loadMore adds allItems indices 7 to 18, all 19 rows show,
     * and updateFooter switches the tag to false.
     */
    private void refreshFooterIfNeeded() {
        if (active
                && footerButton.getTag() == Boolean.TRUE
                && groups.get(1).items.size() < 8) {
            loadMore(1);
            updateFooter();
        }
    }

    /**
     * Puts the item back at the end of allItems with no progress; the error text is set only in
     * restore mode and only when the task is neither stopping nor paused.
     */
    private boolean moveItemToErrorList(TaskItem item, int result) {
        if (!active || item == null) return false;
        Logger.info(LogModule.toulan, "[moveItemToErrorList] error " + result);
        if (isBackup) {
            item.error = null;
        } else if (!stopRequested && !backupCompleted) {
            item.error = getString(CmBackupSdkResourceIds.photostrim_tag_async_error_msg);
        }

        item.finishedSize = -1;
        allItems.remove(item);
        groups.get(1).items.remove(item);
        groups.get(0).items.remove(item);
        allItems.add(item);

        // When the footer is missing, hidden or set to fold, group 1 already shows everything, so
        // the item is appended there too; otherwise it stays behind the footer unless
        // refreshFooterIfNeeded pulls rows in.
        if (listView.getFooterViewsCount() == 0 || footerView.getVisibility() != View.VISIBLE || footerButton.getTag() == Boolean.FALSE) {
            groups.get(1).items.add(item);
        } else {
            refreshFooterIfNeeded();
        }

        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }

        // When the error state is reached after a user retry, only the big cancel button is shown,
        // the listener hears onStart and the counter resets; on a first failure cancel and retry
        // are offered.
        if (hasPendingError()) {
            if (retryCount > 0) {
                updateButtons(2, false);
                if (callback != null) {
                    callback.onStart();
                }
                retryCount = 0;
            } else {
                updateButtons(3, false);
            }
        }
        return true;
    }

    /**
     * 从列表中移除一项
     *
     * @param item
     * @param fromErrorList true 时从进行中的分组移除，否则从全部列表移除
     * @return 是否移除成功
     */
    private boolean removeItem(TaskItem item, boolean fromErrorList) {

        // Returns false for a null item or an inactive fragment, before any list, toast or
        // listener is touched.
        if (!active || item == null)
            return false;

        boolean removed;

        // True removes the item from group 0 (running); false removes it from allItems and group
        // 1, and the return value reflects the allItems removal.
        if (fromErrorList) {
            removed = groups.get(0).items.remove(item);
            if (removed) {
                retryCount = 0;
            }
        } else {
            removed = allItems.remove(item);
            groups.get(1).items.remove(item);
        }

        // Task controllers are keyed by item type here, so the whole type's controller is stopped
        // for non-special types.
        if (!TypeFilter.isSpecialType(item.type)) {
            removeTask(item.type);
        }

        // The item's name comes from its picture's name, or its file name when that is empty,
        // before the listener gets the remaining count.
        if (callback != null) {
            Picture picture = item.picture;
            if (picture != null) {
                if (TextUtils.isEmpty(picture.getName())) {
                    item.name = picture.getFileName();
                } else {
                    item.name = picture.getName();
                }
            }

            int countRemaining = getPendingCount();
            CloudVaultTaskStat.getInstance().setTaskNum(countRemaining);
            callback.onItemUpdated(countRemaining, item);
        }

        // When nothing is left, the empty view replaces the list and a finish toast names backup
        // or restore.
        if (getPendingCount() == 0) {
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            final String msg = isBackup ? getString(CmBackupSdkResourceIds.photostrim_tag_async_alerm_dlg_msg_backup) :
                    getString(CmBackupSdkResourceIds.photostrim_tag_async_alerm_dlg_msg_restore);
            BackupToast.makeText(getActivity(),
                    getString(CmBackupSdkResourceIds.photostrim_tag_str_async_toast_backup_finish, msg), 0).show2(); //备份完成
        }

        if (hasPendingError()) {
            updateButtons(3, false);
        }
        return removed;
    }

    /**
     * 清除显示中列表项的错误信息
     */
    private void clearItemStates() {
        // Only the rows shown in group 1 lose their error; entries still hidden behind the footer
        // keep theirs.
        if (!active || CollectionUtils.isEmpty(groups)) {
            return;
        }

        for (TaskItem taskItem : groups.get(1).items) {
            taskItem.error = null;
        }
    }

    final boolean hasPendingError() {
        if (!active)
            return false;

        // Any running item in group 0 suppresses the error state, and only the first allItems
        // entry is checked.
        if (groups.get(0).items.size() > 0)
            return false;

        // true if the top item in the pending list is an error
        return allItems.size() > 0
                && allItems.get(0).error != null;
    }

    /**
     * Counts running plus waiting items: 2 in group 0 and 15 in allItems give 17. An inactive
     * fragment or missing groups give 0, which callers treat as nothing to do.
     */
    final int getPendingCount() {
        if (!active || groups == null || groups.size() <= 0)
            return 0;

        return groups.get(0).items.size() + allItems.size();
    }

    @SuppressLint("NewApi")
    boolean runTask(int cmd, boolean param2) {
        // Only one BackgroundTask is started at a time: this method sets isExecuting and refuses
        // any further call while it is true.
        if (isExecuting) {
            return false;
        }
        if (active) {
            isExecuting = true;
            // On Honeycomb and later the task runs on the thread pool, so it does not queue behind
            // other AsyncTasks on the serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new BackgroundTask(PhotoTrimTaskListFragment.this, cmd, param2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new BackgroundTask(PhotoTrimTaskListFragment.this, cmd, param2).execute();
            }
            return true;
        }

        return false;
    }

    /**
     * A ServiceNotBoundException on either count is passed to the manager and the count is taken
     * as 0.
     */
    void applyTaskMode(final boolean isRestore) {
        int taskCount;
        try {
            taskCount = photoTrimManager.getTaskCount();
        } catch (ServiceNotBoundException e1) {
            PhotoBackupManager.getInstance().handleTaskError(e1);
            taskCount = 0;
        }

        int pendingCount = 0;
        try {
            pendingCount = photoTrimManager.getPendingTaskCount();
        } catch (ServiceNotBoundException e1) {
            PhotoBackupManager.getInstance().handleTaskError(e1);
        }

        // Both counts zero does nothing; no tasks with some pending calls applyTrimStart; any
        // tasks at all call applyTrimStop, so 3 tasks and 5 pending go to applyTrimStop.
        if (taskCount != 0 || pendingCount != 0) {

            if (taskCount == 0 && pendingCount != 0) {
                applyTrimStart(isRestore);
            } else if (taskCount != 0) {
                applyTrimStop(isRestore);
            }
        }

    }

    /**
     * When the service is not bound, the manager's error handler runs and the callback tries once
     * more whatever the result; a second failure is only logged.
     */
    private void applyTrimStart(final boolean isRestore) {
        try {
            photoTrimManager.startBackupTasks(isRestore);
        } catch (ServiceNotBoundException e) {
            photoTrimManager.handleTaskErrorWithCallback(e, new ResultCallback() {
                @Override
                public void onResult(boolean result) {
                    try {
                        photoTrimManager.startBackupTasks(isRestore);
                    } catch (ServiceNotBoundException e1) {
                        Logger.warn(LogModule.backup, e1.getMessage() + " , retry failed.");
                    }
                }
            });
        }
    }

    /**
     * Retries only when the manager's callback reports true; on false the listener hears
     * onSelectionChanged(false) on the UI thread, and only while the activity exists and is not
     * finishing.
     */
    private void applyTrimStop(final boolean isRestore) {
        try {
            photoTrimManager.startRestoreTasks(isRestore);
        } catch (ServiceNotBoundException e) {
            photoTrimManager.handleTaskErrorWithCallback(e, new ResultCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        try {
                            photoTrimManager.startRestoreTasks(isRestore);
                        } catch (ServiceNotBoundException e1) {
                            Logger.warn(LogModule.backup, e1.getMessage() + " , retry failed.");
                        }
                    } else {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSelectionChanged(false);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    // ---------------------handle the messages from backupManager ----

    /**
     * 备份开始
     *
     * @param msg
     */
    private void onBackupBegin(Message msg) {
        Logger.info(LogModule.toulan, "handleBackupBeginMsg");

        // Error texts on the visible rows are cleared before the run starts again.
        clearItemStates();

        // Leaving the paused state restarts every controller, clears all selections in the adapter
        // and in allItems, and tells the listener.
        if (backupCompleted) {
            backupCompleted = false;

            resumeAll();

            adapter.setAllSelected(false);
            for (TaskItem taskItem : allItems) {
                taskItem.selected = false;
            }

            if (callback != null)
                callback.onSelectionChanged(true);
        }

        updateButtons(1, false);
    }


    /**
     * Built on first use by showDialog and dropped by dismissDialog, so the next show builds a new
     * dialog.
     */
    private TokenErrorDialog progressDialog = null;

    /**
     * 关闭所有dialog弹窗
     */
    final void closeDialogs() {
        // Besides dismissing the dialog, the listener is asked to refresh.
        dismissDialog();
        if (callback != null)
            callback.onRefresh();
    }

    private void showDialog() {
        if (progressDialog == null)
            progressDialog = new TokenErrorDialog();

        // The dialog gets 2 in backup mode and 1 in restore mode.
        byte flag = 1;
        if (isBackup)
            flag = 2;

        progressDialog.show(getActivity(), flag);
    }


    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private TaskListLoginReceiver loginReceiver = null;

    /**
     * Registered from onCreate(Bundle) and unregistered in onDestroy(); nulling the field keeps a second
     * unregister from running.
     */
    private void registerLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = new TaskListLoginReceiver(this);
        }

        // The receiver holds this fragment and is registered on the activity for this one action
        // only.
        IntentFilter filter = new IntentFilter("com.cms.cmbsdk.login.result");
        getActivity().registerReceiver(loginReceiver, filter);
    }

    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    /**
     * the backup/restore process has stopped
     *
     * @param msg
     */
    private void handleBackupEnd(Message msg) {
        Logger.info(LogModule.backup, "handleBackupEndMessage");

        // Three normalized flags are handled and others are ignored: 8 shows the dialog; 512 stops
        // every controller, selects every item, clears stopRequested, sets backupCompleted and
        // calls onResume; 0 calls onFinish.
        int v = PhotoFlagUtils.normalizeFlag(msg.arg1);

        if (v == 8) {
            showDialog();
        } else if (v == 512) {
            pauseAll();

            adapter.setAllSelected(true);

            if (allItems != null) {
                for (TaskItem taskItem : allItems) {
                    taskItem.selected = true;
                }
            }

            stopRequested = false;
            backupCompleted = true;
            if (callback != null)
                callback.onResume();
        } else if (v == 0) {
            if (callback != null)
                callback.onFinish();
        }
    }

    /**
     * there is no more file to be processed
     *
     * @param msg
     */
    private void handleItemDone(Message msg) {
        // Looks up the category-level item, key -1, in allItems only and moves it to group 0; when
        // none exists markItemDone does nothing.
        int categoryId = msg.arg1;
        categoryTimes.put(categoryId, 0L);
        TaskItem item = findItem(categoryId, -1);
        Logger.info(LogModule.toulan, "categoryId=" + categoryId + "; item=" + item);
        markItemDone(item);
    }

    /**
     * 处理任务项出错的消息
     *
     * @param msg msg的getData里面含有"key"
     */
    private void handleItemError(Message msg) {
        int categoryId = msg.arg1;
        long key = -1L;
        int result = 0;
        Bundle b = msg.getData();

        if (b != null) {
            String keyStr = b.getString("key");
            // A missing key is null, which Long.valueOf also rejects with NumberFormatException,
            // so key stays -1.
            try {
                key = Long.valueOf(keyStr);
            } catch (NumberFormatException nfEx) {
            }

            // A bundle without "result" gives -1.
            result = b.getInt("result", -1);
        }

        Logger.info(LogModule.toulan, "categoryId=" + categoryId);

        // For non-special categories with item errors, only the matching running item is updated
        // and moved to the error list; the method returns even when no item is found.
        if (!TypeFilter.isSpecialType(categoryId)) {
            int errCout = msg.getData().getInt("itemErr", 0);

            Logger.info(LogModule.toulan, "errCout \uff1a " + errCout);
            if (errCout > 0) {
                TaskItem item = findPendingItem(categoryId, key);
                Logger.info(LogModule.toulan, "item " + item);
                if (item != null) {
                    item.count = errCout;
                    moveItemToErrorList(item, result);
                }
                return;
            }
        }

        // Otherwise the whole category is finished: its running item is removed from group 0, or
        // failing that its allItems entry.
        categoryTimes.put(categoryId, 0L);

        TaskItem item = findPendingItem(categoryId, -1);

        Logger.info(LogModule.toulan, "item " + item);

        if (item != null) {
            removeItem(item, true);

        } else {
            item = findItem(categoryId, -1);

            Logger.info(LogModule.toulan, "item " + item);
            if (item != null) {
                removeItem(item, false);
            }
        }
    }

    /**
     * 将任务项重置后标记为进行中
     *
     * @param msg msg.getData()含有“key”
     */
    private void handleItemReset(Message msg) {
        int categoryId = msg.arg1;
        long key = -1L;
        Bundle b = msg.getData();

        if (b != null) {
            String keyStr = b.getString("key");
            try {
                key = Long.valueOf(keyStr);
            } catch (NumberFormatException nfEx) {
            }
        }
        // Only allItems is searched; the found item restarts at zero progress and moves to group
        // 0.
        TaskItem item = findItem(categoryId, key);
        if (item != null) {
            item.finishedSize = 0;
            item.error = null;
            markItemDone(item);
        }
    }

    private void handleItemResult(Message msg) {
        int categoryId = msg.arg1;

        long key = -1L;

        int result = 0;
        Bundle b = msg.getData();

        if (b != null) {
            String keyStr = b.getString("key");
            try {
                key = Long.valueOf(keyStr);
            } catch (NumberFormatException nfEx) {
            }

            // A result of 0 means success; a bundle with key "42" but no "result" yields -1 and
            // takes the error path, while a message with no bundle keeps 0 and the item is
            // removed.
            result = b.getInt("result", -1);
        }
        Logger.info(LogModule.toulan, "pciture.key:" + key);
        // Group 0 is searched first and its items are removed as running; otherwise the allItems
        // entry is used.
        TaskItem item = findPendingItem(categoryId, key);
        if (item != null) {
            item.finishedSize = item.size;
            if (result != 0) {
                moveItemToErrorList(item, result);
            } else {
                removeItem(item, true);
            }
        } else {
            item = findItem(categoryId, key);
            if (item != null) {
                item.finishedSize = item.size;
                if (result != 0) {
                    moveItemToErrorList(item, result);
                } else {
                    removeItem(item, false);
                }
            }
        }
    }

    /**
     * 处理当前task的进度回调
     *
     * @param msg
     */
    private void handleItemProgress(Message msg) {
        int categoryId = msg.arg1;
        long key = -1L;
        long curSize = -1;
        long maxSize = -1;
        Bundle b = msg.getData();

        if (b != null) {
            String keyStr = b.getString("key");
            try {
                key = Long.valueOf(keyStr);
            } catch (NumberFormatException nfEx) {
            }
            curSize = b.getLong("currentSize", -1);
            maxSize = b.getLong("totalSize", -1);
        }

        TaskItem item = findPendingItem(categoryId, key);
        if (item != null) {
            // Other types scale the report to the item's own size: size 2000 with 30 of 100 gives
            // 600. Type 12 takes the reported sizes directly, and only when they are valid and
            // larger than the current progress.
            if (item.type != 12) {
                if (item.size > 0) {
                    item.finishedSize = (long) (curSize * item.size * 1.0 / maxSize);
                }
            } else if (curSize < 0 || maxSize <= 0 || curSize <= item.finishedSize) {
                // skip it
            } else {
                item.finishedSize = curSize;
                item.size = maxSize;
            }
            item.error = null;

        } else {
            // A progress report for an item still waiting in allItems also moves it to group 0, so
            // it shows as running.
            item = findItem(categoryId, key);
            if (item != null) {
                if (item.type != 12) {
                    if (item.size > 0) {
                        item.finishedSize = (long) (curSize * item.size * 1.0 / maxSize);
                    }
                } else if (curSize < 0 || maxSize <= 0 || curSize <= item.finishedSize) {
                    // skip it
                } else {
                    item.finishedSize = curSize;
                    item.size = maxSize;
                }

                item.error = null;

                markItemDone(item);
            }
        }
    }

    /**
     * 处理task的状态更新消息。
     *
     * @param msg
     */
    private void handleTaskUpdate(Message msg) {
        Bundle b = msg.getData();
        if (b != null) {
            // Bundle.getInt returns 0 when the key is absent, so an update without a count removes
            // the item.
            int count = b.getInt("key_total_count");
            long taskId = b.getLong("task_id");
            TaskItem item = findByTaskId(taskId);
            Logger.info(LogModule.toulan, "taskUpdate count:" + count + " taskId:" + taskId + " item:" + item);
            if (item != null) {
                if (count == 0) {
                    // The item may be in allItems or group 0; it is removed from whichever holds it.
                    removeItem(item, !allItems.contains(item));
                } else {
                    // Special types keep their own count; others take the new total.
                    if (!TypeFilter.isSpecialType(item.type)) {
                        item.count = count;
                    }
                }
            }
        }
    }

}
