/*
 * Posts photo-trim and recovery status notifications through NotificationBridge, and broadcasts
 * counts of new or changed backup items on the "com.drarivik.cmbackupsdk.autobackup" action. Trim
 * results use notification id 2, which cancelTrimNotification removes, and recovery results use id
 * 3. Each posted notification also stores the current time as the last notification time in
 * SdkPreferences.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;

import android.text.Html;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.NotificationBridge;
import com.drarivik.cmbackupsdk.R;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.config.SdkPreferences;

public class BackupNotifier {
    
    /**
     * Read once when the class is initialized, so BackupSdk.appContext must already be set before
     * any method here first runs.
     */
    private static Context appContext = BackupSdk.appContext;
    
    /**
     * Does nothing unless logged in; trimTotal 10 with trimedCount 10 posts the finished text,
     * while 10 with 7 posts the unfinished text with 7 trimmed and 3 remaining.
     */
    public static void notifyTrimResult(int trimTotal, int trimedCount) {
        if (!CmbSdkPrefs.getInstance().isPhototrimLoggedIn()) {
            return;
        }
        
        if (trimTotal == trimedCount) {
            showTrimFinishedNotification(trimedCount);
        } else {
            showTrimUnfinishedNotification(trimedCount, trimTotal - trimedCount);
        }
    }
    
    private static void showTrimFinishedNotification(int trimedCount) {
        String tickerInfo = appContext.getString(R.string.trimed_photos_notification_finishtickertext);
        // The resource text may carry HTML markup; fromHtml followed by toString leaves plain text
        // for the notification body.
        String info = Html.fromHtml(String.format(appContext.getString(R.string.trimed_photos_notification_finishcontent),
                Integer.valueOf(trimedCount))).toString();
        NotificationBridge.getInstance().postNotification(
                2, tickerInfo, tickerInfo, info, null);
        updateLastTrimTime();
    }
    
    /**
     * newCount is the number trimmed and existCount the number left, which the caller computes as
     * total minus trimmed.
     */
    private static void showTrimUnfinishedNotification(int newCount, int existCount) {
        String newCountStr = String.valueOf(newCount);
        String existCountStr = String.valueOf(existCount);
        
        String tickerInfo = appContext.getString(R.string.trimed_photos_notification_unfinishtickertext);
        String info = Html.fromHtml(String.format(
                appContext.getString(R.string.trimed_photos_notification_unfinishcontent), newCountStr, existCountStr)).toString();
        NotificationBridge.getInstance().postNotification(
                2, tickerInfo, tickerInfo, info, null);
        updateLastTrimTime();
    }
    
    /**
     * recoverType selects the body text: 1 contacts, 12 photos, 2 SMS, 3 call log; any other type
     * posts the title with an empty body.
     */
    public static void showRecoverNotification(int recoverType, int totalCount, int recoverAmount) {
        String tickerInfo = appContext.getString(R.string.photostrim_tag_photos_notification_recover_title);
        String info = "";
        RecoverNotifier recoverNotif = RecoverNotifier.getInstance();
        recoverNotif.setKind(recoverType);
        if (recoverType == 1) {
            info = recoverNotif.getContactRecoverText(appContext, totalCount, recoverAmount);
        } else if (recoverType == 12) {
            info = recoverNotif.getPhotoRecoverText(appContext, totalCount, recoverAmount);
        } else if (recoverType == 2) {
            info = recoverNotif.getSmsRecoverText(appContext, totalCount, recoverAmount);
        } else if (recoverType == 3) {
            info = recoverNotif.getCallLogRecoverText(appContext, totalCount, recoverAmount);
        }
        NotificationBridge.getInstance().postNotification(
                3, tickerInfo, tickerInfo, info, null);
        updateLastTrimTime();
    }
    
    public static boolean broadcastNewItems(SparseIntArray items) {
        return broadcastNewItems(items, 0);
    }
    
    /**
     * An empty map returns false and sends nothing; otherwise type 1 is broadcast with the cause
     * (0 from the one-argument form) and one extra per kind.
     */
    public static boolean broadcastNewItems(SparseIntArray items, int cause) {
        boolean result = true;
        if (items.size() == 0) {
            result = false;
        } else {
            Intent intent = new Intent("com.drarivik.cmbackupsdk.autobackup");
            intent.putExtra("type", 1);
            intent.putExtra("cause", cause);
            putItemExtras(items, intent);
            appContext.sendBroadcast(intent);
        }
        return result;
    }
    
    public static boolean broadcastChangedItems(SparseIntArray items) {
        return broadcastChangedItems(items, 0);
    }
    
    /**
     * Same as broadcastNewItems but with type 2, and it reuses the same "new_" extra names for the
     * counts.
     */
    public static boolean broadcastChangedItems(SparseIntArray items, int cause) {
        boolean result = true;
        if (items.size() == 0) {
            result = false;
        } else {
            Intent intent = new Intent("com.drarivik.cmbackupsdk.autobackup");
            intent.putExtra("type", 2);
            intent.putExtra("cause", cause);
            putItemExtras(items, intent);
            appContext.sendBroadcast(intent);
        }
        return result;
    }
    
    /**
     * Maps each kind key to an extra name, so {12: 4, 1: 2} yields new_photo=4 and new_contact=2.
     */
    private static void putItemExtras(SparseIntArray items, Intent intent) {
        int size = items.size();
        // an unknown kind keeps the previous extra name
        String ext = null;
        for (int index = 0; index < size; index++) {
            int key = items.keyAt(index);
            int value = items.get(key);
            switch (key) {
            case 12:
                ext = "new_photo";
                break;
            case 1:
                ext = "new_contact";
                break;
            case 2:
                ext = "new_sms";
                break;
            case 3:
                ext = "new_calllog";
                break;
            default:
                break;
            }
            intent.putExtra(ext, value);
        }
    }
    
    public static void cancelTrimNotification() {
        NotificationBridge.getInstance().cancelNotification(2);
    }
    
    /**
     * Reads BackupSdk.appContext at call time rather than using the cached appContext field.
     */
    private static void updateLastTrimTime() {
        Context context = BackupSdk.appContext;
        long currentTime = System.currentTimeMillis();
        SdkPreferences.getInstance(context).setLastNotificationTime(currentTime);
    }
}
