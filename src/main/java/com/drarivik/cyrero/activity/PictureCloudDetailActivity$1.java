package com.drarivik.cyrero.activity;

import android.view.View;
import android.widget.AdapterView;

import com.drarivik.cyrero.picture.PictureDirChildAdapter;
import com.drarivik.cyrero.picture.PictureDirEntry;

/**
 * Row click handler. In delete mode a tap toggles the row's selection. Otherwise it opens that
 * folder's detail screen.
 */
class PictureCloudDetailActivity$1 implements AdapterView.OnItemClickListener {
    final PictureCloudDetailActivity activity;

    PictureCloudDetailActivity$1(final PictureCloudDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final PictureDirEntry pictureDir = (PictureDirEntry)parent.getItemAtPosition(position);
        if (activity.mIsTitleDeleteBtnClicked) {
            ((PictureDirChildAdapter)parent.getAdapter()).toggleItem(pictureDir);
            return;
        }
        activity.showCloudPictureDirDetailActivity(pictureDir);
    }
}
