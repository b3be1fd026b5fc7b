/*
 * Shows task history in a pinned-header expandable list and keeps a task count for the host.
 * onActivityCreated wires the views, takes the PhotoBackupManager instance and starts a
 * TaskListLoader. All items live in allItems, while the adapter's first child list holds only the
 * shown window, grown 50 at a time by the footer button. Selection, delete and add operations act
 * only when active is set. DeleteTask reads listAdapter, engine, listView, emptyView and callback
 * directly from this fragment and reports back through setTaskCount and callback.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.cleanmaster.security.util.ViewUtils;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.BackupToast;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.task.TaskHistoryItem;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.category.PhotoTagMap;
import com.drarivik.cyrero.ui.widget.PinnedHeaderExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaskListFragment extends Fragment implements
        View.OnClickListener, SelectionListener {
    PinnedHeaderExpandableListView listView;
    View emptyView;
    private Button footerButton;
    TrimActionListener callback;
    private SelectionCountListener selectionListener = null;
    PhotoBackupManager engine = null;
    private SimpleDateFormat dateFormat = null;

    /**
     * Count reported to the host; it never goes negative because setTaskCount maps 0 and below to
     * 0.
     */
    private int taskCount = 0;
    public int getTaskCount() {
        return taskCount;
    }
    public void setTaskCount(int count) {
        if (count > 0) {
            taskCount = count;
        } else {
            taskCount = 0;
        }
    }
    public void incrementTaskCount() {
        int t = getTaskCount() + 1;
        setTaskCount(t);
    }

    /**
     * active gates the public operations. dirty is set when a task is added and makes
     * runSelectedOperation reload the list. loading keeps refreshList from starting a second
     * loader while it is set.
     */
    boolean active = false;
    boolean dirty = true;
    boolean loading = false;
    boolean selectAll = false;

    /**
     * Every known item; the adapter's first child list shows a window of these.
     */
    List<TaskListItem> allItems;
    CheckableExpandableAdapter listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(LayoutResourceIds.photostrim_tag_fragment_task_list,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews needs the view made in onCreateView, and initEngine sets engine before
        // refreshList starts the loader.
        initViews();
        initEngine();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns false and does nothing when inactive. When there are no tasks it shows a toast and
     * still returns false. Otherwise edit mode follows selectAll, every item is checked when
     * selectAll is true, and a dirty list notifies callback and reloads.
     */
    public boolean runSelectedOperation(boolean selectAll) {
        if (this.active) {
            if (getTaskCount() == 0) {
                BackupToast.makeText(getActivity(),
                        getString(CmBackupSdkResourceIds.photostrim_tag_async_no_task_to_process), 0)
                        .show2();
            } else {
                this.selectAll = selectAll;
                if (selectAll) {
                    listAdapter.setAllChecked(true);
                }
                listAdapter.setEditMode(selectAll);

                if (this.dirty) {
                    if (this.callback != null) {
                        this.callback.onAllSelected();
                    }
                    this.refreshList();
                }
                return true;
            }
        }
        return false;
    }

    public void selectAllItems() {
        if (this.active) {
            listAdapter.setAllChecked(true);
            listAdapter.notifyDataSetChanged();
        }
    }

    public void deselectAllItems() {
        if (this.active) {
            listAdapter.setAllChecked(false);
            listAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectionListener(SelectionCountListener listener) {
        selectionListener = listener;
    }

    public void setCallback(TrimActionListener callback) {
        this.callback = callback;
    }

    private void initViews() {
        listView = (PinnedHeaderExpandableListView) this.getView()
                .findViewById(ViewIds.list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && listView != null) {
            ViewUtils.setupListView(listView);
        }

        emptyView = this.getView().findViewById(ViewIds.empty);
        // groups always stay expanded
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2,
                    long arg3) {
                // Returning true consumes the click, so tapping a header never collapses or
                // expands its group.
                return true;
            }
        });
    }

    private void initEngine() {
        engine = PhotoBackupManager.getInstance();
        refreshList();
    }

    @SuppressLint("NewApi")
    public void refreshList() {
        // A call made while loading is set is dropped.
        if (loading) {
            return;
        }
        loading = true;
        // From API 11 the loader runs on the thread pool executor, so it does not queue behind
        // other AsyncTasks on the serial default executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new TaskListLoader(this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            new TaskListLoader(this).execute(new Void[0]);
        }
    }

    /**
     * Maps a history record to a list row. The error message is parsed as a long item id, giving
     * -1 when it is null or not a number. Start time goes to size, status to count, the formatted
     * end time to time, and task id to timestamp, the key DeleteTask deletes by. Example: "42"
     * gives itemId 42 and "abc" gives -1.
     */
    TaskListItem toTaskItem(TaskHistoryItem obj) {
        TaskListItem item = new TaskListItem();
        item.type = obj.getTaskType();
        item.itemId = -1;
        if (obj.getErrorMessage() != null) {
            try {
                item.itemId = Long.valueOf(obj.getErrorMessage());
            } catch (NumberFormatException e) {
                Logger.warn(LogModule.toulan, e.getMessage());
                item.itemId = -1;
            }
        }
        item.size = obj.getStartTime();
        item.count = obj.getStatus();
        item.time = formatDate(obj.getEndTime());
        item.timestamp = obj.getTaskId();

        // The title text is looked up through PhotoTagMap by task type.
        int resId = PhotoTagMap.tagResIds.get(item.type);
        item.title = BackupSdk.appContext.getString(resId);

        // A file count of 2 gives direction 2; any other count gives 1.
        if (obj.getFileCount() == 2) {
            item.direction = 2;
        } else {
            item.direction = 1;
        }
        return item;
    }

    final void afterFooterClick() {
        listAdapter.notifyDataSetChanged();
    }

    /**
     * The formatter is made on first use and then reused. It formats as yyyy-MM-dd with Locale.US,
     * in the default time zone.
     */
    private String formatDate(long timestamp) {
        if (this.dateFormat == null) {
            try {
                this.dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.US);
            } catch (Exception e) {
                Logger.warn(LogModule.toulan, e.getMessage());
                this.dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.US);
            }
        }
        Date date = new Date(timestamp);
        return this.dateFormat.format(date);
    }

    /**
     * Adds up to 50 × page items from allItems, following those already shown. Example: 50 shown
     * and 120 total with page 1 give endIndex 100, so items 50 to 99 are added; with 80 total,
     * endIndex becomes 80. Nothing happens when every item is shown.
     */
    private void appendPage(int page) {
        ArrayList<TaskListItem> list = (ArrayList<TaskListItem>) listAdapter.getChildLists().get(0);
        int startIndex = list.size();
        int allSize = allItems.size();
        if ((allSize - startIndex) > 0) {
            int endIndex = startIndex + 50 * page;
            if (endIndex > allSize) {
                endIndex = allSize;
            }
            for (int i = startIndex; i < endIndex; i++) {
                list.add(allItems.get(i));
            }
        }
    }

    /**
     * Shrinks the shown window back to the first 50 items of allItems, or to all of them when
     * there are fewer.
     */
    private void resetVisibleItems() {
        int maxVisibleCount = 50;
        int endIndex = maxVisibleCount > allItems.size() ? allItems.size()
                : maxVisibleCount;
        ArrayList<TaskListItem> list = (ArrayList<TaskListItem>) listAdapter.getChildLists().get(0);
        list.clear();
        for (int i = 0; i < endIndex; i++) {
            list.add(allItems.get(i));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.list_footer_button) {
            Logger.debug(LogModule.toulan, "list_footer_button");
            // A footer tag of TRUE means show more; anything else, including no tag, means go back
            // to the first page.
            boolean isAppend = (v.getTag() == Boolean.TRUE) ? true : false;
            if (isAppend) {
                appendPage(1);
            } else {
                resetVisibleItems();
            }
            afterFooterClick();
        }
    }

    @Override
    public void onItemSelectChanged(SelectItem item) {
    }

    /**
     * The strings are not read; the counts are summed over every group, reading the SparseArray at
     * keys 0 to size-1. Nothing happens without a selection listener.
     */
    @Override
    public void onItemSelectChanged(List<String> items, boolean selected) {
        int selectCount = 0;
        int totalCount = 0;
        if (selectionListener != null) {
            SparseArray<GroupInfo> groups = (SparseArray<GroupInfo>) this.listAdapter.getGroups();
            if (groups != null) {
                for (int i = 0; i < groups.size(); i++) {
                    selectCount += groups.get(i).selectedSize;
                    totalCount += groups.get(i).childCount;
                }
                Logger.debug(LogModule.toulan,
                        "[onItemSelectChanged] selectCount " + selectCount
                                + " totalCount " + totalCount);

                selectionListener.onSelectedChanged(selectCount, totalCount);
            }
        }
    }

    @Override
    public void onSelectStateChanged(int groupPosition, int selectState) {
    }

    /**
     * Builds a row from the task with today's date and appends it to allItems. It goes at the top
     * of the shown list only when there is no footer or the footer is in collapse mode (tag
     * FALSE). flag true gives direction 1, false gives 2.
     */
    public void onTaskAdded(TaskItem task) {
        if (this.active) {
            this.incrementTaskCount();
            final TaskListItem item = new TaskListItem();
            item.subtitle = task.error;
            item.title = task.name;
            item.size = task.size;
            item.count = task.count;
            item.icon = task.icon;
            item.type = task.type;
            item.itemId = task.id;
            item.picture = task.picture;
            item.time = formatDate(System.currentTimeMillis());
            if (task.flag) {
                item.direction = 1;
            } else {
                item.direction = 2;
            }
            this.dirty = true;
            ArrayList<TaskListItem> list = (ArrayList<TaskListItem>) listAdapter.getChildLists().get(0);
            allItems.add(item);
            if (this.listView.getFooterViewsCount() == 0
                    || (this.footerButton != null && this.footerButton.getTag() == Boolean.FALSE)) {
                list.add(0, item);
            }
            if (this.callback != null) {
                this.callback.onCountChanged(this.getTaskCount());
            }

            // Adding the first task switches from the empty view to the list.
            if (this.listView.getVisibility() != View.VISIBLE) {
                this.listView.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.INVISIBLE);
            }

            this.listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes operation code 1, the only code DeleteTask acts on.
     */
    @SuppressLint("NewApi")
    public void deleteSelectedItems() {
        if (this.active) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new DeleteTask(this).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, 1);
            } else {
                new DeleteTask(this).execute(1);
            }
        }
    }
}
