package com.drarivik.cyrero.ui.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.drarivik.cyrero.ui.widget.networkimageview.ImageCache;
import com.drarivik.cyrero.ui.widget.networkimageview.ImageRequest;
import com.drarivik.cyrero.ui.widget.networkimageview.NetworkImageView;

/**
 * A full-screen picture that zooms and pans (PhotoViewAttacher) and loads its image like a
 * NetworkImageView. setImage shows a thumbnail at once and, when asked, loads the full picture
 * over it.
 */
public class PhotoView extends NetworkImageView {
    private PhotoViewAttacher attacher;
    private ImageCache cache;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public void setImageCache(ImageCache imageCache) {
        cache = imageCache;
        super.setImageCache(imageCache);
    }

    /**
     * Shows {@code thumbnail} (may be null) and, if {@code loadFull}, the picture of {@code key}:
     * from the cache when there, else through {@code request}, keeping the thumbnail meanwhile.
     */
    public void setImage(String key, Bitmap thumbnail, boolean loadFull, ImageRequest request) {
        boolean cached = cache != null && key != null && cache.getBitmap(key) != null;
        if (loadFull) {
            loadImage(key, request);
        } else {
            cancelImageRequest();
        }
        if (thumbnail != null && !(loadFull && cached)) {
            setImageBitmap(thumbnail);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    /** Stops loading and drops the zoom handling when the screen goes away. */
    public void cleanup() {
        cancelImageRequest();
        attacher.cleanup();
    }
}
