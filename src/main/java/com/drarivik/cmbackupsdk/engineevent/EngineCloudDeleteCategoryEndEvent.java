package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

/**
 * Event type 2004, sent when one category's cloud delete ends, with the deleted and failed counts.
 */
public class EngineCloudDeleteCategoryEndEvent extends EngineEventBase {
    private int deletedCount;
    private int failedCount;

    public EngineCloudDeleteCategoryEndEvent(int category, int deletedCount, int failedCount) {
        this.eventType = 2004;
        this.category = category;
        this.deletedCount = deletedCount;
        this.failedCount = failedCount;
    }

    public EngineCloudDeleteCategoryEndEvent(Parcel in) {
        super(in);
        this.deletedCount = in.readInt();
        this.failedCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.deletedCount);
        dest.writeInt(this.failedCount);
    }
}
