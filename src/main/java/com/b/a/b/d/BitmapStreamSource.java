package com.b.a.b.d;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * An app-made image source for the image loader: a BitmapLoader makes the bitmaps of a URI and
 * a BitmapSelector picks one. It is handed to a display as its extraForDownloader; the app's
 * downloader asks it for the URI's stream (a PNG of the picked bitmap) where the URI's scheme is
 * none it knows.
 */
public class BitmapStreamSource {
    private final BitmapLoader loader;
    private final BitmapSelector selector;

    public BitmapStreamSource(BitmapLoader loader, BitmapSelector selector) {
        this.loader = loader;
        this.selector = selector;
    }

    public InputStream openStream(String uri) throws IOException {
        List<Bitmap> bitmaps = loader.loadBitmaps(uri);
        Bitmap picked = selector.selectBitmap(uri, bitmaps);
        if (picked == null) {
            throw new IOException("no image for " + uri);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
