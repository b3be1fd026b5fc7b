package com.drarivik.cyrero.ui.widget.networkimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;

/**
 * Decodes one image file to about width x height pixels; with {@code crop} the result is cut to
 * exactly that size from the centre, else it keeps its aspect. load() runs off the UI thread.
 */
public class ImageRequest {

    /** Receives a finished load on the UI thread; the bitmap is null when nothing could be read. */
    public interface Callback {
        void onLoaded(String key, Bitmap bitmap);
    }

    private final String path;
    protected final int width;
    protected final int height;
    private final boolean crop;

    public ImageRequest(String path, int width, int height, boolean crop) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.crop = crop;
    }

    public Bitmap load() {
        return decode(path, width, height, crop);
    }

    /** Null for a missing or unreadable file. */
    protected static Bitmap decode(String path, int width, int height, boolean crop) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (width > 0 && height > 0 && bounds.outWidth / (sample * 2) >= width
                && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null && crop && width > 0 && height > 0) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        }
        return bitmap;
    }
}
