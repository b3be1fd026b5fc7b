package com.drarivik.cyrero.activity;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.main.ui.AsyncDetailActivity;
import com.drarivik.cmbackupsdk.phototrims.CustomAsyncTask;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cyrero.cache.ItemCache;

/**
 * Sends the selected items to the engine for restore, then starts the tasks and leaves the page.
 */
class CloudDetailActivity$3
        extends CustomAsyncTask<Void, Void, Void> {

    final CloudDetailActivity activity;

    CloudDetailActivity$3(CloudDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.showLoading(CmBackupSdkResourceIds.photostrim_tag_str_loading);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The two arrays are passed together. The total count is set to the length of the first,
        // even when the service was not bound.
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
            // Tasks start before the progress page opens. The page finishes whether or not the
            // progress page was shown.
            PhotoBackupManager.getInstance().startAllTasks(false, activity.mDetailType,
                    1);
            this.activity.hideLoading();

            if (!this.activity.mIsStartRestore) {
                AsyncDetailActivity.startAsyncDetailActivity(this.activity, 3, false,
                        this.activity.mIsNeedToRestoreDefaultSMSApp);
            }

            this.activity.finish();

        } catch (ServiceNotBoundException e) {
            // If the service is not bound, the callback repeats these steps once the error has
            // been handled.
            PhotoBackupManager.getInstance().handleTaskErrorWithCallback(e,
                    new CloudDetailActivity$3$1(this));
        }
    }
}
