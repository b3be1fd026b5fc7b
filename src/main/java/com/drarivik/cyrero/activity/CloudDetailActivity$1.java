package com.drarivik.cyrero.activity;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.phototrims.CustomAsyncTask;

/**
 * Builds the adapter off the main thread and carries the check-box flag through to the list setup.
 */
class CloudDetailActivity$1
        extends CustomAsyncTask<Void, Void, Void> {

    final CloudDetailActivity activity;
    final boolean showCheckBox;

    CloudDetailActivity$1(CloudDetailActivity activity, boolean paramBoolean) {
        this.activity = activity;
        this.showCheckBox = paramBoolean;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.activity.showLoading(CmBackupSdkResourceIds.photostrim_tag_str_loading);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Written on the background thread and read in onPostExecute on the main thread.
        activity.mAdapter = activity.getDetailAdapter(activity.mDetailType);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        activity.hideLoading();

        if (activity.isListHasData()) {
            activity.initPinnerHeadListView(this.showCheckBox);
        } else {
            activity.initEmptyLayout();
        }

        // Runs after the layout is chosen, for both the full and the empty case.
        activity.checkIsStartRestore();
    }
}
