package com.drarivik.cyrero.activity;

import com.drarivik.cyrero.picture.SelectionListener2;

/**
 * Selection callback. The bottom button uses the adapter's count narrowed to int, while the info
 * layout uses the count passed in.
 */
class PictureCloudDetailActivity$2 implements SelectionListener2 {
    final PictureCloudDetailActivity activity;

    PictureCloudDetailActivity$2(final PictureCloudDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(final long selectedCount, final long selectedSize) {
        final int selectCount = activity.getSelectCount();
        activity.setBottomDeleteBtn(selectCount);
        activity.updateCloudSpaceLayout(selectedSize);
        activity.updateCheckInfoLayout(selectedCount, activity.mPictureTotalCount);
    }
}
