/*
 * Holds the three photo cells of one grid row, built from the left, middle and right containers in
 * that order, so cells 0 to 2 fill left to right. It keeps the adapter so cells can reach its
 * image cache.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.view.View;

import com.drarivik.cmbackupsdk.ViewIds;

class RowHolder {
    final PhotoTrimAdapter owner;
    PhotoCellHolder[] cells;

    RowHolder(PhotoTrimAdapter owner,View view) {
        this.owner = owner;

        cells = new PhotoCellHolder[3];

        View container = view.findViewById(ViewIds.photo_trim_item_left);
        cells[0] = new PhotoCellHolder(this,container);

        container = view.findViewById(ViewIds.photo_trim_item_middle);
        cells[1] = new PhotoCellHolder(this,container);

        container = view.findViewById(ViewIds.photo_trim_item_right);
        cells[2] = new PhotoCellHolder(this,container);
    }

}
