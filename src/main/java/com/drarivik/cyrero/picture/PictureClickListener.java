/*
 * Click handler for one picture cell that stores the cell's group, row and in-row index together
 * with the Picture at construction. On click it reads the owner adapter's selectionListener at
 * that moment, so a listener set later still takes effect. It converts the stored coordinates to a
 * flat index with getFlatPosition and reports it; with no listener set, the click does nothing.
 */
package com.drarivik.cyrero.picture;

import android.view.View;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

class PictureClickListener implements View.OnClickListener {

    final PictureGridAdapter owner;

    public PictureClickListener(PictureGridAdapter owner, int groupPosition, int childPosition, int pictureIndex,
            Picture picture) {
        this.owner = owner;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.pictureIndex = pictureIndex;
        this.picture = picture;
    }

    private int groupPosition;
    private int childPosition;
    private int pictureIndex;
    private Picture picture;

    @Override
    public void onClick(View v) {
        if (null != owner.selectionListener) {
            int flatPosition = owner.getFlatPosition(groupPosition, childPosition, pictureIndex);
            owner.selectionListener.onPictureClick(flatPosition, picture);
        }
    }
}
