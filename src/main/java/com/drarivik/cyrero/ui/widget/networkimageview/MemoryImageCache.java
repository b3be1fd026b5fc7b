package com.drarivik.cyrero.ui.widget.networkimageview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * An in-memory cache of at most {@code maxBytes} of bitmaps, least recently used first out. Loads
 * run on two background threads; their results are cached and handed back on the UI thread.
 */
public class MemoryImageCache implements ImageCache {
    private static final ExecutorService LOADERS = Executors.newFixedThreadPool(2);

    private final LruCache<String, Bitmap> bitmaps;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final List<Future<?>> pending = new ArrayList<Future<?>>();

    public MemoryImageCache(int maxBytes) {
        bitmaps = new LruCache<String, Bitmap>(Math.max(1, maxBytes)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String key) {
        return key == null ? null : bitmaps.get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        if (key == null) {
            return;
        }
        if (bitmap == null) {
            bitmaps.remove(key);
        } else {
            bitmaps.put(key, bitmap);
        }
    }

    @Override
    public void clear() {
        cancelAll();
        bitmaps.evictAll();
    }

    @Override
    public void cancelAll() {
        synchronized (pending) {
            for (Future<?> f : pending) {
                f.cancel(true);
            }
            pending.clear();
        }
    }

    @Override
    public void load(final String key, final ImageRequest request, final ImageRequest.Callback callback) {
        final Future<?>[] self = new Future<?>[1];
        Runnable job = new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = request.load();
                synchronized (pending) {
                    pending.remove(self[0]);
                }
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        putBitmap(key, bitmap);
                        callback.onLoaded(key, bitmap);
                    }
                });
            }
        };
        synchronized (pending) {
            self[0] = LOADERS.submit(job);
            pending.add(self[0]);
        }
    }
}
