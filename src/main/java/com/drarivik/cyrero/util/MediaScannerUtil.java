/*
 * Asks the system media scanner to index one file by broadcasting a scan intent with the file's
 * URI.
 */
package com.drarivik.cyrero.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class MediaScannerUtil {
    public static void scanFile(final Context context, final String path) {
        // A null or empty path sends nothing.
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.fromFile(new File(path));
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(scanFileIntent);
        }
    }
}
