package com.drarivik.cyrero.ui.widget.networkimageview;

import android.graphics.Bitmap;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

/**
 * A picture for the full-screen preview: the file itself, else its cached copy, else its stored
 * thumbnail, scaled down to fit 1280 pixels without cutting.
 */
public class PictureImageListener extends ImageRequest {
    private static final int SIZE = 1280;
    private final Picture picture;

    public PictureImageListener(Picture picture) {
        super(null, SIZE, SIZE, false);
        this.picture = picture;
    }

    @Override
    public Bitmap load() {
        String[] candidates = {picture.getFilePath(), picture.getCacheFullPath(),
                picture.getThumbFullPath(), picture.getExtraData()};
        for (String path : candidates) {
            Bitmap bitmap = decode(path, width, height, false);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }
}
