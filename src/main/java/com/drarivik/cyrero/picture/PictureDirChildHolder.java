/*
 * Holds the views of one folder row and is stored as the row's tag by
 * PictureDirChildAdapter.getView; owner is the adapter that created it.
 */
package com.drarivik.cyrero.picture;

import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.cyrero.ui.widget.PictureCombineView;

class PictureDirChildHolder {
    final PictureDirChildAdapter owner;
    public TextView nameView;
    public TextView titleView;
    public TextView countView;
    public ImageView iconView;
    public ImageView checkView;
    public PictureCombineView pictureView;
    public TextView slimTipsView;
    
    PictureDirChildHolder(PictureDirChildAdapter owner) {
        this.owner = owner;
    }
}
