/*
 * Picks a display string for a Picture, trying the MD5, then the folder, then the extra data, and
 * takes the first non-empty one.
 */
package com.drarivik.cyrero.category;

import android.text.TextUtils;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

public class PictureNames {

    /**
     * Never returns null: a null picture, or all three values null or empty, give "".
     */
    public static String getDisplayName(Picture data) {
        String ret = "";
        if(null == data) {
            return ret;
        }

        ret = data.getMd5();
        if(TextUtils.isEmpty(ret)) {
            ret = data.getFolder();
        }

        if(TextUtils.isEmpty(ret)) {
            ret = data.getExtraData();
        }

        ret = ret == null ? "" : ret;
        return ret;
    }
}
