/*
 * Static lookup from category id to string resource id, filled once when the class loads; keys 1,
 * 2, 3 and 12 are the ids TrimSwitches.getCategoryId returns.
 */
package com.drarivik.cyrero.category;

import android.util.SparseIntArray;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;

public class PhotoTagMap {
    public final static SparseIntArray tagResIds;
    static {
        tagResIds = new SparseIntArray();
        tagResIds.put(1, CmBackupSdkResourceIds.photostrim_tag_str_contacts);//联系人
        tagResIds.put(2, CmBackupSdkResourceIds.photostrim_tag_str_sms);
        tagResIds.put(3, CmBackupSdkResourceIds.photostrim_tag_str_calllog);//呼叫记录
        tagResIds.put(12, CmBackupSdkResourceIds.photostrim_tag_str_picture);//图片
    }
}
