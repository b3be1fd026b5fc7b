package com.drarivik.cyrero.ui.widget.networkimageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

import java.util.List;

/**
 * One tile made of several pictures: their thumbnails side by side in a square grid (two by two
 * for up to four pictures, three by three beyond).
 */
public class MultiPictureLoader extends ImageRequest {
    private static final int SIZE = 256;
    private final List<Picture> pictures;

    public MultiPictureLoader(List<Picture> pictures) {
        super(null, SIZE, SIZE, true);
        this.pictures = pictures;
    }

    @Override
    public Bitmap load() {
        int n = pictures == null ? 0 : pictures.size();
        if (n == 0) {
            return null;
        }
        int columns = n <= 4 ? 2 : 3;
        int cell = SIZE / columns;
        Bitmap tile = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        for (int i = 0; i < n && i < columns * columns; i++) {
            Bitmap thumb = new PictureImageRequest(pictures.get(i)).load();
            if (thumb != null) {
                int x = (i % columns) * cell;
                int y = (i / columns) * cell;
                canvas.drawBitmap(thumb, null, new Rect(x, y, x + cell, y + cell), null);
            }
        }
        return tile;
    }
}
