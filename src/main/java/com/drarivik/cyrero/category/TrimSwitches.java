/*
 * Maps between the (parent, child) switch positions kept by ConfigManager and flat category ids,
 * and reports which categories are switched on. Parent 0 has children 0, 1 and 2, which are ids 1,
 * 2 and 3; parent 1 has child 0, which is id 12. categoryTypes gives each parent's child count for
 * countEnabled. The ConfigManager is fetched once, when the class initializes, using
 * BackupSdk.appContext at that moment.
 */
package com.drarivik.cyrero.category;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.config.ConfigManager;

public class TrimSwitches {
    public static final int[] categoryIds = new int[] { 0, 1 };
    public static final int[][] categoryTypes = new int[][] {
            new int[] { 0, 1, 2 },//通讯录-短信-呼叫记录，照片
            new int[] { 0 } };

    private static ConfigManager switches = ConfigManager
            .getInstance(BackupSdk.appContext);

    /**
     * Returns -1 for any pair outside the table; for example, (0, 2) gives 3 and (1, 1) gives -1.
     */
    public static int getCategoryId(int parentCategoryId, int childCategoryId) {
        int ret = -1;
        if (0 == parentCategoryId) {
            switch (childCategoryId) {
            case 0:
                ret = 1;//联系人
                break;

            case 1:
                ret = 2;
                break;

            case 2:
                ret = 3;//呼叫记录
                break;
            }
        } else if (1 == parentCategoryId) {
            if (0 == childCategoryId) {
                ret = 12;
            }
        }

        return ret;
    }

    public static boolean isContactsEnabled() {
        return switches.isChildSelected(0, 0);
    }

    public static boolean isSmsEnabled() {
        return switches.isChildSelected(0, 1);
    }

    public static boolean isCallLogEnabled() {
        return switches.isChildSelected(0, 2);
    }

    public static boolean isPictureEnabled() {
        return switches.isChildSelected(1, 0);//照片
    }

    /**
     * Inverse of getCategoryId: an id outside {1, 2, 3, 12}, including -1, gives false.
     */
    public static boolean isEnabled(int childCategoryId) {
        boolean ret = false;
        switch (childCategoryId) {
        case 1:
            ret = isContactsEnabled();
            break;  
        case 2:
            ret = isSmsEnabled();
            break;
        case 3:
            ret = isCallLogEnabled();
            break;  
        case 12:
            ret = isPictureEnabled();
            break;
        }
        return ret;
    }

    /**
     * Checks each of the four positions, three under parent 0 and one under parent 1, and counts
     * the selected ones.
     */
    public static int countEnabled() {
        int ret = 0;
        for (int i = 0; i < categoryIds.length; i++) {
            for (int j = 0; j < categoryTypes[i].length; j++) {
                if (switches.isChildSelected(i, j)) {
                    ret++;
                }
            }
        }

        return ret;
    }

    /**
     * Only cantacts enabled.
     *
     * @return true if only cantacts enabled.
     */
    public static final boolean isContactsOnly() {
        // True only when contacts is the one switch on; with contacts and SMS both on, the count
        // is 2, so the result is false.
        return isContactsEnabled() && (1 == countEnabled());
    }
}
