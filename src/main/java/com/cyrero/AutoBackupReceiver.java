/*
 * Turns an auto-backup broadcast into a notification: onReceive reads per-kind new-item counts, a
 * cause code and a notification type from the intent extras. It packs the counts into a
 * SparseArray and hands that array, with the cause, to NotificationHelper. The type extra decides
 * whether the backup-result or the new-data notification is shown. Any other type, including a
 * missing one that defaults to 0, shows nothing.
 */
package com.cyrero;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.cyrero.notify.NotificationHelper;

public class AutoBackupReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.drarivik.cmbackupsdk.autobackup";
    public static final String EXTRA_CAUSE = "cause";
    public static final String EXTRA_RESULT_CONTACT = "new_contact";
    public static final String EXTRA_RESULT_PICTURE = "new_photo";
    public static final String EXTRA_RESULT_CALLLOG = "new_calllog";
    public static final String EXTRA_RESULT_SMS = "new_sms";
    private static final String EXTRA_NOTI_TYPE = "type";

    private static final int NOTI_TYPE_BACKUP_RESULT = 1;
    private static final int NOTI_TYPE_NEW_DATA = 2;

    public static final int CAUSE_NONE = 0;
    public static final int CAUSE_CONTACT = 1;
    public static final int CAUSE_SMS = 2;
    public static final int CAUSE_CALLLOG = 3;
    public static final int CAUSE_PICTURE = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is matched without regard to letter case; an intent with any other action is
        // ignored.
        if (intent.getAction().equalsIgnoreCase(ACTION)) {
            // new item counts, keyed by backup item type
            SparseArray<Integer> newItems = new SparseArray<Integer>();
            // A missing count extra reads as 0, so the helper always receives all four keys.
            int new_count_contact = intent.getIntExtra(EXTRA_RESULT_CONTACT, 0);
            int new_count_picture = intent.getIntExtra(EXTRA_RESULT_PICTURE, 0);
            int new_count_calllog = intent.getIntExtra(EXTRA_RESULT_CALLLOG, 0);
            int new_count_sms = intent.getIntExtra(EXTRA_RESULT_SMS, 0);
            int noti_type = intent.getIntExtra(EXTRA_NOTI_TYPE, 0);
            // The keys are item-type codes, not the CAUSE_ constants: pictures go under 12, while
            // the contact, SMS and call-log keys share values with their causes.
            newItems.put(1,new_count_contact);
            newItems.put(12,   new_count_picture);
            newItems.put(3,new_count_calllog);
            newItems.put(2,    new_count_sms);
            int causeExtra = intent.getIntExtra(EXTRA_CAUSE, CAUSE_NONE);
            int causeContent = 0;
            // Any cause outside the four known constants, including CAUSE_NONE, leaves
            // causeContent at 0. For example, cause 4 gives 4, while cause 7 gives 0.
            switch (causeExtra) {
            case CAUSE_CALLLOG:
                causeContent = 3;
                break;
            case CAUSE_CONTACT:
                causeContent = 1;
                break;
            case CAUSE_SMS:
                causeContent = 2;
                break;
            case CAUSE_PICTURE:
                causeContent = 4;
                break;
            }
            if(noti_type == NOTI_TYPE_BACKUP_RESULT){
                NotificationHelper.showBackupResultNotification(newItems, causeContent);
            }else if(noti_type == NOTI_TYPE_NEW_DATA){
                NotificationHelper.showNewDataNotification(newItems, causeContent);
            }
        }
    }

}
