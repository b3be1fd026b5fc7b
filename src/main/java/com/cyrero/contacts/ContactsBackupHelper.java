/*
 * Reads the contacts backup state from the SDK preferences. A stored 0 becomes -1, and any other
 * value is returned unchanged.
 */
package com.cyrero.contacts;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

public class ContactsBackupHelper {
    private static int cachedOpenSource = 0;

    /**
     * <B>获取联系人备份状态</B><BR>
     * <B>返回值 int: 原值为0时返回-1，否则返回原值</B></BR>
     */
    public static int getContactsState() {
        int back = CmbSdkPrefs.getInstance().getPhototrimAccountType();
        if (back == 0) {
            return -1;
        } else {
            return back;
        }
    }

}
