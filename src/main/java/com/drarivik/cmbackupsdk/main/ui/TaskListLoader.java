/*
 * Loads task history in the background and installs it in a TaskListFragment. doInBackground runs
 * loadHistory, which fetches history from owner.engine, converts each entry with owner.toTaskItem,
 * and resolves icons or, for type 12, pictures. onPostExecute runs showResult on the main thread.
 * showResult writes the fragment's allItems, listAdapter, active, dirty and loading fields,
 * switches between the list and the empty view, and notifies owner.callback.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cmbackupsdk.task.TaskHistoryItem;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.core.db.item.Picture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TaskListLoader extends AsyncTask<Void, Void, List<TaskListItem>> {
    final TaskListFragment owner;

    TaskListLoader(TaskListFragment owner) {
        this.owner = owner;
    }

    @Override
    protected List<TaskListItem> doInBackground(Void... params) {
        return loadHistory(params);
    }

    @Override
    protected void onPostExecute(List<TaskListItem> result) {
        showResult(result);
    }

    protected void showResult(final List<TaskListItem> list) {
        super.onPostExecute(list);
        if (list == null) {
            Logger.error(LogModule.alone, " init task error ");
            return;
        }
        // The items and task count are stored before the detach check, so a detached fragment
        // still gets the data but no views are touched.
        owner.allItems = list;
        owner.setTaskCount(owner.allItems.size());
        if (owner.isDetached()) {
            owner.loading = false;
            return;
        }
        // The adapter gets a separate list holding every loaded item, so allItems and the
        // adapter's list are different objects.
        final ArrayList<TaskListItem> initItems = new ArrayList<TaskListItem>();
        for (int i = 0, n = owner.allItems.size(); i < n
                && i != -1; i++)
            initItems.add(owner.allItems.get(i));
        // A new adapter is built on each load; edit mode follows selectAll and the fragment is
        // registered as its selection listener.
        owner.listAdapter = TaskHistoryAdapter.create(initItems);
        owner.listAdapter
                .setEditMode(owner.selectAll);
        owner.listAdapter
                .setSelectionListener(owner);
        owner.listAdapter
                .attachListView(owner.listView);
        if (owner.selectAll) {
            owner.listAdapter
                    .setAllChecked(true);
        }
        owner.active = true;
        // onDone fires only when the fragment was marked dirty before this load finished, and the
        // flag is cleared either way.
        if (owner.dirty) {
            if (owner.callback != null)
                owner.callback.onDone();
        }
        owner.dirty = false;
        // No items shows the empty view; otherwise the list shows and owner.afterFooterClick runs.
        if (initItems.size() == 0) {
            owner.listView
                    .setVisibility(View.GONE);
            owner.emptyView
                    .setVisibility(View.VISIBLE);
        } else {
            owner.listView
                    .setVisibility(View.VISIBLE);
            owner.emptyView
                    .setVisibility(View.GONE);
            owner.afterFooterClick();
        }
        if (owner.callback != null) {
            owner.callback.onCountChanged(
                    owner.getTaskCount());
        }
        owner.loading = false;
    }

    /**
     * A ServiceNotBoundException on the first getTaskHistory call triggers one retry; a second
     * failure leaves an empty history, so an empty list is returned.
     */
    protected List<TaskListItem> loadHistory(Void... params) {
        List<TaskHistoryItem> history = null;
        try {
            history = owner.engine.getTaskHistory();
        } catch (ServiceNotBoundException e) {
            Logger.warn(LogModule.backup, e.getMessage());
            try {
                history = owner.engine.getTaskHistory();
            } catch (ServiceNotBoundException e1) {
                Logger.warn(LogModule.backup, e.getMessage());
                history = new ArrayList<TaskHistoryItem>();
            }
        }

        List<TaskListItem> taskList = new ArrayList<TaskListItem>();
        ArrayList<TaskListItem> cp = new ArrayList<TaskListItem>();
        new ArrayList<TaskListItem>();
        for (TaskHistoryItem h: history) {
            // Checked per entry: if the fragment is detached or not added, loading stops and null
            // is returned, which showResult logs and ignores.
            if (owner.isDetached() || !owner.isAdded()) {
                return null;
            }
            TaskListItem i = owner.toTaskItem(h);
            taskList.add(i);
            // Type 12 items wait for one batched picture lookup and get no drawable here; every
            // other type takes its icon from PhotoTrimTaskListFragment.tagIconResIds by type.
            if (i.type == 12) {
                cp.add(i);
            } else {
                i.icon = BackupSdk.appContext.getResources().getDrawable(
                        PhotoTrimTaskListFragment.tagIconResIds.get(i.type));
            }
        }

        // openids follows the order of cp, one itemId per type 12 item.
        long[] openids = new long[cp.size()];
        int i = 0;
        for (TaskListItem t : cp) {
            openids[i] = t.itemId;
            i++;
        }

        Map<Long, Picture> pMap = null;
        // If the service is not bound, the error goes to handleTaskError and an empty map is used,
        // so type 12 items keep the title from toTaskItem and get no picture.
        try {
            pMap = PhotoBackupManager.getInstance().getPictureMap(openids);
        } catch (ServiceNotBoundException e) {
            PhotoBackupManager.getInstance().handleTaskError(e);
            pMap = new HashMap<Long, Picture>();
        }
        for (TaskListItem t : cp) {
            Picture p = pMap.get(t.itemId);
            if (p != null) {
                t.picture = p;
                // The title becomes the picture name, or the album name when the name is null or
                // empty.
                t.title = TextUtils.isEmpty(p.getName()) ? p.getAlbumName()
                        : p.getName();
            }

        }
        return taskList;
    }
}
