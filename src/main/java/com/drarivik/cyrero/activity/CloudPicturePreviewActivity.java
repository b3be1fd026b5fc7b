package com.drarivik.cyrero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.drarivik.cleanmaster.toast.ToastUtil;
import com.drarivik.cmbackupsdk.AnimResources;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.ui.dialog.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of the cloud pictures of one folder, opened from the folder's grid. Pages
 * come from the backup service by position; the engine's answers arrive through
 * PicturePreviewHandler. Leaving returns whether a picture was deleted
 * (extra_is_delete_picture) or a delete failed (extra_picture_is_delete_exception).
 */
public class CloudPicturePreviewActivity extends PreviewBaseActivity {

    LoadingView mLoading;
    int mFailCount;
    private PicturePreviewHandler mHandler;
    private boolean mIsDeletePicture;
    private boolean mIsDeleteException;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLoading = new LoadingView(this);
        mHandler = new PicturePreviewHandler(this);
        super.onCreate(savedInstanceState);
        if (mWrapper != null) {
            mWrapper.setHandler(mHandler);
        }
    }

    @Override
    protected List<Picture> getPicture(int position, int count) {
        if (count <= 0) {
            return new ArrayList<Picture>();
        }
        try {
            return mWrapper.getPictures(false, false, position, count);
        } catch (ServiceNotBoundException e) {
            mWrapper.handleTaskError(e);
            return new ArrayList<Picture>();
        }
    }

    /** The cloud preview shows no name line: its title and detail layouts stay hidden. */
    @Override
    protected TextView getNameTextView() {
        return null;
    }

    @Override
    protected TextView getSizeTextView() {
        return null;
    }

    @Override
    public Picture getCurrentPicture() {
        return super.getCurrentPicture();
    }

    /** The picture on screen is gone from the cloud: drop it, or leave when none is left. */
    void onDeleteCloudSuccess() {
        mIsDeletePicture = true;
        ToastUtil.showToastRes(getApplicationContext(), CmBackupSdkResourceIds.photostrim_tag_del_cloud_toast_finish);
        Picture current = getCurrentPicture();
        if (current != null) {
            mPictures.remove(current);
            mTotalCount--;
        }
        if (mPictures.isEmpty()) {
            onFinish();
            return;
        }
        updatePagerPosition(Math.min(mPagerIndex, mPictures.size() - 1));
        mAdapter.notifyDataSetChanged();
        updateDetailLayout();
    }

    void onDeleteCloudFail(int errorCode) {
        mIsDeleteException = true;
        ToastUtil.showToastRes(getApplicationContext(),
                CmBackupSdkResourceIds.photostrim_tag_delete_err_msg);
        onFinish();
    }

    @Override
    public void onBackPressed() {
        onFinish();
    }

    @Override
    protected void onFinish() {
        Intent data = new Intent();
        data.putExtra("extra_is_delete_picture", mIsDeletePicture);
        data.putExtra("extra_picture_is_delete_exception", mIsDeleteException);
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(0, AnimResources.photostrim_tag_preview_scale_out);
    }

    @Override
    protected void onDestroy() {
        if (mWrapper != null) {
            mWrapper.clearHandler(mHandler);
        }
        mLoading.hide();
        super.onDestroy();
    }
}
