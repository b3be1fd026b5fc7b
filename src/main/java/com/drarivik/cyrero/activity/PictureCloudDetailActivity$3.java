package com.drarivik.cyrero.activity;

import com.drarivik.cyrero.picture.PictureDirEntry;
import com.drarivik.cyrero.sdk.core.db.item.Picture;

import java.util.Comparator;
import java.util.List;

/**
 * Orders picture folders newest first, using the modified time of each folder's first picture.
 * Empty folders go last, and two empty folders or equal times compare as 0.
 */
class PictureCloudDetailActivity$3 implements Comparator {
    final PictureCloudDetailActivity activity;

    PictureCloudDetailActivity$3(final PictureCloudDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(final Object lhs, final Object rhs) {
        return this.comparePictureDirs((PictureDirEntry)lhs, (PictureDirEntry)rhs);
    }

    // 按第一张图片的时间倒序排列，空目录排在后面
    public int comparePictureDirs(final PictureDirEntry lhsEntry, final PictureDirEntry rhsEntry) {
        // Both picture lists must be non-null, or this throws. Only get(0) is read, so the order
        // of each list decides which time is compared.
        final List<Picture> lhsPictures = lhsEntry.pictures;
        final List<Picture> rhsPictures = rhsEntry.pictures;
        int result = 0;
        final boolean lhsEmpty = lhsPictures.isEmpty();
        final boolean rhsEmpty = rhsPictures.isEmpty();
        if (lhsEmpty && rhsEmpty) {
            result = 0;
        }
        else if (!lhsEmpty) {
            if (rhsEmpty) {
                result = -1;
            }
            else {
                final long lhsModifiedTime = lhsPictures.get(0).getModifiedTime();
                final long rhsModifiedTime = rhsPictures.get(0).getModifiedTime();
                if (lhsModifiedTime > rhsModifiedTime) {
                    result = -1;
                }
                else if (lhsModifiedTime != rhsModifiedTime) {
                    return 1;
                }
            }
        }
        else {
            return 1;
        }
        return result;
    }
}
