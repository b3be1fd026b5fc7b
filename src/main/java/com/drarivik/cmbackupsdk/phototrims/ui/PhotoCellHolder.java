/*
 * Holds the views of one photo cell in a grid row: the network image, the check mark and the
 * cover. Each image gets the owning adapter's shared image cache, reached through the row holder,
 * and fades in on load.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.view.View;

import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.ui.widget.CheckedImage;
import com.drarivik.cyrero.ui.widget.networkimageview.NetworkImageView;

class PhotoCellHolder {
    final RowHolder holder;
    View root;
    NetworkImageView image;
    CheckedImage check;
    View cover;

    PhotoCellHolder(RowHolder holder,View root) {
        this.holder = holder;
        this.root = root;
        this.image = (NetworkImageView)root.findViewById(ViewIds.photo_trim_item_image);
        this.cover = root.findViewById(ViewIds.photo_trim_item_cover);
        this.check = (CheckedImage)root.findViewById(ViewIds.photo_trim_item_check);

        // Sets the image cache.
        image.setImageCache(holder.owner.mImageCache);
        image.setImageFadeIn(true);
    }

}
