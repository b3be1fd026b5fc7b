package com.b.a.b.d;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * An app-made image source for the image loader (under the names the code gives it): the loader
 * e makes the bitmaps of a URI and the selector d picks one. It is handed to a display as its
 * extraForDownloader; the app's downloader asks it for the URI's stream (a PNG of the picked
 * bitmap) where the URI's scheme is none it knows.
 */
public class c {
    private final e loader;
    private final d selector;

    public c(e loader, d selector) {
        this.loader = loader;
        this.selector = selector;
    }

    public InputStream a(String uri) throws IOException {
        List<Bitmap> bitmaps = loader.a(uri);
        Bitmap picked = selector.a(uri, bitmaps);
        if (picked == null) {
            throw new IOException("no image for " + uri);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
