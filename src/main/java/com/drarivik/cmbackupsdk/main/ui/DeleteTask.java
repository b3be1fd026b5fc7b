/*
 * Deletes the task-history entries the user has checked in a TaskListFragment, then updates that
 * fragment's list. doInBackground takes an operation code, and only code 1 does anything. For that
 * code it collects the selected items from the adapter's first child list and asks the fragment's
 * engine to delete them by timestamp. onPostExecute runs on the UI thread and either shows an
 * error toast or removes the same items from the adapter, lowers the fragment's task count and
 * notifies its callback. deletedItems and success carry the outcome from the background step to
 * the UI step.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.BackupToast;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

class DeleteTask extends AsyncTask<Integer, Void, Void> {
    /**
     * Items picked in the background step; the UI step removes exactly these from the adapter and
     * subtracts their number from the task count. Stays null when the adapter has no child lists.
     */
    private ArrayList<TaskListItem> deletedItems;
    private int operationType;
    final TaskListFragment owner;

    /**
     * Result of deleteTaskHistory. It stays false when no child list was found or both attempts
     * failed, and false makes onPostExecute show the error toast.
     */
    private boolean success;

    DeleteTask(TaskListFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        switch (this.operationType) {
            case 1:
                if (!this.success) {
                    BackupToast.makeText(this.owner.getActivity(),
                            BackupSdk.appContext.getString(
                                    CmBackupSdkResourceIds.photostrim_tag_delete_err_alert_title),
                            0)
                            .show2();
                } else {
                    if (this.deletedItems != null)
                    {
                        // Example: 12 tasks and 3 deleted items give 9; setTaskCount turns any
                        // negative result into 0.
                        int countAfterDeleted = this.owner.getTaskCount() - this.deletedItems.size();
                        this.owner.setTaskCount(countAfterDeleted);
                    }
                    this.owner.listAdapter.removeItems(deletedItems);
                    this.deletedItems = null;
                    this.owner.listAdapter.notifyDataSetChanged();
                    // When the first group has no children left, the list is hidden and the empty
                    // view is shown.
                    if (this.owner.listAdapter.getChildrenCount(0) == 0) {
                        this.owner.listView.setVisibility(View.GONE);
                        this.owner.emptyView.setVisibility(View.VISIBLE);
                    }
                    if (this.owner.callback != null) {
                        this.owner.callback.onCountChanged(this.owner.getTaskCount());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Void doInBackground(Integer... params) {
        // The first argument picks the operation; deleteSelectedItems always passes 1.
        this.operationType = params[0];
        switch (this.operationType) {
            case 1:
                SparseArray<ArrayList<TaskListItem>> lists = (SparseArray<ArrayList<TaskListItem>>) this.owner.listAdapter.getChildLists();
                if (lists.size() == 0) {
                    break;
                }
                // Only the list under key 0 is scanned. Items count as chosen by their selected
                // flag, and each one adds its timestamp as the key to delete.
                ArrayList<TaskListItem> items = lists.get(0);
                List<Long> timestamps = new ArrayList<Long>();
                deletedItems = new ArrayList<TaskListItem>();
                Logger.debug(LogModule.toulan, "[EngineOperationTask] mSelectedItems.size " + items.size());
                for (TaskListItem item : items) {
                    if (!item.selected) {
                        continue;
                    }
                    Logger.debug(LogModule.toulan, "[EngineOperationTask]  " + item.timestamp);
                    timestamps.add(item.timestamp);
                    deletedItems.add(item);
                }
                // retry once after waiting for the engine service
                try {
                    this.success = this.owner.engine
                            .deleteTaskHistory(timestamps);
                } catch (ServiceNotBoundException e1) {
                    // After a ServiceNotBoundException this thread blocks in waitForEngineService,
                    // then makes one more attempt; a second failure leaves success false.
                    Logger.error(LogModule.backup, e1.getMessage());
                    this.owner.engine.waitForEngineService();
                    try {
                        this.success = this.owner.engine
                                .deleteTaskHistory(timestamps);
                    } catch (ServiceNotBoundException e2) {
                        Logger.error(LogModule.backup, e2.getMessage());
                        this.success = false;
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }
}
