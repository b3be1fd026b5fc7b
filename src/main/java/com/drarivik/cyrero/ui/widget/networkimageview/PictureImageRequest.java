package com.drarivik.cyrero.ui.widget.networkimageview;

import android.graphics.Bitmap;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

/**
 * A picture's thumbnail for the photo grids: its stored thumbnail, else its cached copy, else the
 * file itself, cut square to 256 pixels.
 */
public class PictureImageRequest extends ImageRequest {
    private static final int SIZE = 256;
    private final Picture picture;

    public PictureImageRequest(Picture picture) {
        super(null, SIZE, SIZE, true);
        this.picture = picture;
    }

    @Override
    public Bitmap load() {
        String[] candidates = {picture.getThumbFullPath(), picture.getCacheFullPath(),
                picture.getFilePath(), picture.getExtraData()};
        for (String path : candidates) {
            Bitmap bitmap = decode(path, width, height, true);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }
}
