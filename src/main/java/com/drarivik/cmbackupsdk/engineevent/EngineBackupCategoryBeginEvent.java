package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

/**
 * Event type 3, sent when one category starts backing up, with its item total.
 */
public class EngineBackupCategoryBeginEvent extends EngineEventBase {
    private int totalCount;

    public EngineBackupCategoryBeginEvent(int category, int totalCount) {
        this.eventType = 3;
        this.category = category;
        this.totalCount = totalCount;
    }

    public EngineBackupCategoryBeginEvent(Parcel in) {
        super(in);
        this.totalCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.totalCount);
    }

    public int getTotalCount() {
        return this.totalCount;
    }
}
