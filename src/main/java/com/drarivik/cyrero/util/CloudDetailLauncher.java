/*
 * Opens the cloud detail screen that matches a detail type and passes the type and optional extras
 * in the intent. Each launch overload adds one more extra, and all share getDetailActivityClass
 * for the target. The given context must be an Activity, because it is cast before startActivity;
 * any other context throws ClassCastException.
 */
package com.drarivik.cyrero.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.drarivik.cyrero.activity.CloudDetailActivity;
import com.drarivik.cyrero.activity.CloudPictureDirDetailActivity;
import com.drarivik.cyrero.activity.ContactCloudDetailActivity;

public class CloudDetailLauncher {
    public static void launch(Context context, int detailType) {
        Class<? extends Activity> activityClass = getDetailActivityClass(detailType);
        Intent intent = new Intent();
        intent.setClass(context, activityClass);
        intent.putExtra("detail_type", detailType);
        ((Activity) context).startActivity(intent);
    }

    /**
     * Same as the two-argument launch, and also passes page_source.
     */
    public static void launch(Context context, int detailType, int pageSource) {
        Class<? extends Activity> activityClass = getDetailActivityClass(detailType);
        Intent intent = new Intent();
        intent.setClass(context, activityClass);
        intent.putExtra("detail_type", detailType);
        intent.putExtra("page_source", pageSource);
        ((Activity) context).startActivity(intent);
    }

    /**
     * Also passes is_restore in addition to page_source.
     */
    public static void launch(Context context, int detailType, int pageSource, boolean isRestore) {
        Class<? extends Activity> activityClass = getDetailActivityClass(detailType);
        Intent intent = new Intent();
        intent.setClass(context, activityClass);
        intent.putExtra("detail_type", detailType);
        intent.putExtra("page_source", pageSource);
        intent.putExtra("is_restore", isRestore);
        ((Activity) context).startActivity(intent);
    }

    /**
     * Type 12 opens the picture directory screen and type 1 the contact screen. Type 0 and every
     * other value fall back to CloudDetailActivity.
     */
    private static Class<? extends Activity> getDetailActivityClass(int detailType) {
        switch (detailType) {
            case 12:
                return CloudPictureDirDetailActivity.class;
            case 1:
                return ContactCloudDetailActivity.class;
            case 0:
            default:
                return CloudDetailActivity.class;
        }
    }

}
