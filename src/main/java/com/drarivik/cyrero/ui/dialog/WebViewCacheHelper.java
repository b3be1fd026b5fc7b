/*
 * Checks whether the app's WebView cache database file exists and, if it does not, creates it
 * through the context's database API. The return value signals failure, not creation. It is false
 * when the file already exists or was opened, and true only when opening threw or returned null.
 */
package com.drarivik.cyrero.ui.dialog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import java.io.File;

public final class WebViewCacheHelper {
    /**
     * 获取当前手机的Android SDK版本
     */
    public static int getSdkVersion(){
        return Build.VERSION.SDK_INT;
    }

    /**
     * 保证WebView缓存数据库存在。如果不存在，就创建。
     *
     * @param context context
     * @return 数据库文件不存在且没有成功打开数据库时返回true
     */
    public static final boolean ensureWebViewCache(Context context)
    {
        boolean created = false;
        // Absolute path under the app's data directory; the existence check and the name passed to
        // openOrCreateDatabase must refer to the same databases/webviewCache.db file.
        String webviewCacheDir = "/data/data/" + context.getPackageName() + "/databases/webviewCache.db";
        File webviewCache = new File(webviewCacheDir);
        if(!webviewCache.exists()){
            SQLiteDatabase cacheDatabase = null;

            try {
                // Open the database if it exists, create it otherwise
                cacheDatabase = context.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
                if (cacheDatabase != null) {
                    cacheDatabase.close();
                    cacheDatabase = null;
                    // Success returns early with created still false, so a missing file that opens
                    // and closes gives false.
                    return created;
                }

            } catch(Exception e){
                e.printStackTrace();

            } finally{
                if(cacheDatabase != null)
                    cacheDatabase.close();
            }
            // Reached only after an exception or a null database.
            created = true;
        }

        return created;
    }
}
