/*
 * Checks cloud space before slimming selected photos, with a loading message shown in
 * onPreExecute. doInBackground picks the ids and returns -1 when there is nothing to do; otherwise
 * it returns activity.getCloudSpaceFlag. onPostExecute hides loading on -1, and on 1 it opens a
 * BuySpaceDialog whose cancel goes to BuySpaceCancelListener. Any other value shows the conflict
 * dialog when PhotoBackupManager asks for it, and otherwise runs executeSlim.
 */
package com.drarivik.cmbackupsdk.phototrims;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.BuySpaceDialog;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.BuySpaceListener;

class CloudSpaceCheckTask extends CustomAsyncTask<Void, Void, Integer> {
    final PhotoTrimsActivity activity;
    long[] pendingIds = null;
    long[] ids = null;

    public CloudSpaceCheckTask(PhotoTrimsActivity activity, long[] ids) {
        this.activity = activity;
        this.ids = ids;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.mLoading.showMessageRes(1, CmBackupSdkResourceIds.photostrim_tag_str_loading);
    }

    @Override
    protected Integer doInBackground(Void... p) {
        if (activity.mAdapter == null && activity.mPhotoTrimParam == null) {
            return -1;
        }
        if (ids != null) {
            // Ids passed to the constructor take precedence and are used once; otherwise the
            // adapter's current selection is taken.
            pendingIds = ids;
            ids = null;
        } else if (activity.mAdapter != null && activity.mAdapter.getSelectedIds() != null) {
            pendingIds = activity.mAdapter.getSelectedIds();
        }

        if (pendingIds == null) {
            return -1;
        }

        return activity.getCloudSpaceFlag();
    }

    @Override
    protected void onPostExecute(Integer CloudSpaceFlag) {

        // Values other than -1 and 1 all go on to the conflict check below.
        int hasEnough = ((int) CloudSpaceFlag);
        if (-1 == hasEnough) {
            activity.hideLoading();
            return;
        }
        if (1 == hasEnough) {
            activity.hideLoading();
            activity.mBuySpace = new BuySpaceDialog(
                    activity, 0);
            activity.mBuySpace.showDialog((BuySpaceListener) null);
            activity.mBuySpace
                    .setOnCancelListener(new BuySpaceCancelListener(this));
            return;
        }

        if (PhotoBackupManager.getInstance().isNeedToShowConflictDialog(12, 1)) {
            activity.hideLoading();
            activity.showConflictDialog(3, pendingIds);
        } else {
            activity.executeSlim(pendingIds);
        }
    }
}
