/*
 * Turns a Parcel back into the matching EngineEventBase subclass. It reads the leading type code
 * and passes the Parcel to that subclass's Parcel constructor. Codes 1 to 8 map to backup events,
 * 1001 to 1008 to restore events, 2001 to 2005 to cloud delete events and 5001 to the task update
 * event.
 */
package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

public class EngineEventFactory {
    public static EngineEventBase fromParcel(Parcel in) {
        EngineEventBase event = null;
        // Peek the event type, then rewind so the event constructor reads it again
        int pos = in.dataPosition();
        int eventType = in.readInt();
        // Without the rewind, the constructor would read the category as the type code, and every
        // later field would shift by one int. Example: a parcel holding 1, 0, a long and an int is
        // peeked as 1 and rewound, and then EngineBackupBeginEvent reads all four values.
        in.setDataPosition(pos);
        switch (eventType) {
            case 1:
                event = new EngineBackupBeginEvent(in);
                break;
            case 2:
                event = new EngineBackupEndEvent(in);
                break;
            case 3:
                event = new EngineBackupCategoryBeginEvent(in);
                break;
            case 4:
                event = new EngineBackupCategoryEndEvent(in);
                break;
            case 5:
                event = new EngineBackupCategoryItemEvent(in);
                break;
            case 6:
                event = new EngineBackupCategoryItemDetailEvent(in);
                break;
            case 7:
                event = new EngineBackupCategoryBeginOneEvent(in);
                break;
            case 8:
                event = new EngineBackupCategoryEndOneEvent(in);
                break;
            case 1001:
                event = new EngineRestoreBeginEvent(in);
                break;
            case 1002:
                event = new EngineRestoreEndEvent(in);
                break;
            case 1003:
                event = new EngineRestoreCategoryBeginEvent(in);
                break;
            case 1004:
                event = new EngineRestoreCategoryEndEvent(in);
                break;
            case 1005:
                event = new EngineRestoreCategoryItemEvent(in);
                break;
            case 1006:
                EngineRestoreCategoryBeginOneEvent event2 = new EngineRestoreCategoryBeginOneEvent(in);
                event = event2;
                break;
            case 1007:
                EngineRestoreCategoryEndOneEvent event3 = new EngineRestoreCategoryEndOneEvent(in);
                event = event3;
                break;
            case 1008:
                event = new EngineRestoreCategoryItemOneEvent(in);
                break;
            case 2001:
                event = new EngineCloudDeleteBeginEvent(in);
                break;
            case 2002:
                event = new EngineCloudDeleteEndEvent(in);
                break;
            case 2003:
                event = new EngineCloudDeleteCategoryBeginEvent(in);
                break;
            case 2004:
                event = new EngineCloudDeleteCategoryEndEvent(in);
                break;
            case 2005:
                event = new EngineCloudDeleteCategoryItemEvent(in);
                break;
            case 5001:
                event = new EngineTaskUpdateEvent(in);
                break;
            // Any other code leaves event null, so the caller gets null and the Parcel stays
            // positioned at the start of the event.
            default:
                break;
        }
        return event;
    }
}
