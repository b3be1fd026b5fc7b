package com.drarivik.cyrero.ui.widget.networkimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * An image view that shows the bitmap of a key: from its image cache when there, else through an
 * ImageRequest loaded off the UI thread. Until the bitmap arrives it shows its default drawable.
 * A view reused for another key drops the answer of the earlier one.
 */
public class NetworkImageView extends ImageView implements ImageRequest.Callback {
    private ImageCache imageCache;
    private boolean fadeIn;
    private boolean requestFadeIn;
    private int defaultDrawable;
    private String currentKey;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageCache(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    public void setImageFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setDefaultDrawable(int drawableResId) {
        this.defaultDrawable = drawableResId;
    }

    /** Loads {@code url}'s image with this view's fade-in setting. */
    public void setImageUrl(String url, ImageRequest request) {
        loadImage(url, fadeIn, request);
    }

    public void loadImage(String key, ImageRequest request) {
        loadImage(key, fadeIn, request);
    }

    public void loadImage(String key, boolean fadeIn, ImageRequest request) {
        currentKey = key;
        requestFadeIn = fadeIn;
        Bitmap cached = imageCache == null ? null : imageCache.getBitmap(key);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        showDefault();
        if (imageCache != null && request != null && key != null) {
            imageCache.load(key, request, this);
        }
    }

    /** Forgets the key being loaded, so its answer is not shown here. */
    public void cancelImageRequest() {
        currentKey = null;
    }

    @Override
    public void onLoaded(String key, Bitmap bitmap) {
        if (key == null || !key.equals(currentKey)) {
            return;
        }
        if (bitmap == null) {
            showDefault();
            return;
        }
        setImageBitmap(bitmap);
        if (requestFadeIn) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(200);
            startAnimation(fade);
        }
    }

    private void showDefault() {
        if (defaultDrawable != 0) {
            setImageResource(defaultDrawable);
        } else {
            setImageDrawable(null);
        }
    }
}
