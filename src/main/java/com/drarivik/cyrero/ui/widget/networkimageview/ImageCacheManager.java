package com.drarivik.cyrero.ui.widget.networkimageview;

/**
 * The one image cache the picture lists share: an eighth of the heap.
 */
public class ImageCacheManager {
    private static ImageCache sImageCache;

    public static synchronized ImageCache getImageCache() {
        if (sImageCache == null) {
            sImageCache = new MemoryImageCache((int) (Runtime.getRuntime().maxMemory() / 8));
        }
        return sImageCache;
    }
}
