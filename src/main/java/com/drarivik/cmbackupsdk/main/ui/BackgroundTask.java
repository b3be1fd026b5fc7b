/*
 * Runs one of three actions for a PhotoTrimTaskListFragment off the UI thread, chosen by the task
 * type. Type 1 cancels all tasks, type 2 sets the owner's stop flag and cancels all engine tasks,
 * and type 3 applies the task mode with the retry flag. doInBackground delegates to runTask, and
 * onPostExecute delegates to finishTask. finishTask clears the owner's isExecuting flag, and for
 * type 1 it also empties the owner's list UI. The owner's fields are read and written directly
 * from both the worker and UI threads.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.os.AsyncTask;
import android.view.View;

import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

class BackgroundTask extends AsyncTask<Void, Void, Void> {
    final PhotoTrimTaskListFragment owner;
    /**
     * -1 matches no case in either switch, so such a task does nothing but clear isExecuting.
     */
    private int bgTaskType = -1;
    /**
     * Read only by type 3, which passes it to applyTaskMode.
     */
    private boolean isRetry = false;

    public BackgroundTask(PhotoTrimTaskListFragment host, int taskType, boolean retry) {
        owner = host;
        bgTaskType = taskType;
        isRetry = retry;
    }

    protected void finishTask(Void result) {
        super.onPostExecute(result);
        // If the activity is gone or finishing, the views are left untouched and only isExecuting
        // is cleared.
        if (owner.getActivity() == null || owner.getActivity().isFinishing()) {
            owner.isExecuting = false;
        } else {
            switch (this.bgTaskType) {
                case 1:
                    // Type 1 only: empty both groups and the full list, then hide the list and
                    // show the empty view. groups must hold at least two entries.
                    owner.groups.get(0).items.clear();
                    owner.groups.get(1).items.clear();
                    owner.allItems.clear();
                    owner.adapter.notifyDataSetChanged();
                    owner.listView.setVisibility(View.GONE);
                    owner.emptyView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;

            }
            owner.isExecuting = false;
        }
    }

    protected Void runTask(Void... params) {
        switch (this.bgTaskType) {
            case 1:
                try {
                    owner.photoTrimManager.cancelAllTasks();
                } catch (ServiceNotBoundException firstError) {
                    // A ServiceNotBoundException leads to one wait for the engine service and one retry. A second
                    // failure is only logged, using the first error's message.
                    Logger.log(LogModule.backup, firstError.getMessage());
                    owner.photoTrimManager.waitForEngineService();
                    try {
                        owner.photoTrimManager.cancelAllTasks();
                    } catch (ServiceNotBoundException retryError) {
                        Logger.log(LogModule.backup, firstError.getMessage() + " , retry failed.");
                    }
                }
                break;
            case 2:
                // The flag is set before the cancel call, so the owner sees the stop request even
                // if both cancel attempts fail.
                owner.stopRequested = true;
                try {
                    owner.photoTrimManager.cancelAllEngineTasks();
                } catch (ServiceNotBoundException firstError) {
                    Logger.log(LogModule.backup, firstError.getMessage());
                    owner.photoTrimManager.waitForEngineService();
                    try {
                        owner.photoTrimManager.cancelAllEngineTasks();
                    } catch (ServiceNotBoundException retryError) {
                        Logger.log(LogModule.backup, firstError.getMessage() + " , retry failed.");
                    }
                }
                break;
            case 3:
                owner.applyTaskMode(isRetry);
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        // runTask runs on the AsyncTask worker thread, and finishTask runs on the UI thread after
        // it returns.
        return this.runTask(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        this.finishTask(aVoid);
    }
}
