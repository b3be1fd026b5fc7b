package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

/**
 * Event type 2003, sent when one category's cloud delete starts, with its item total.
 */
public class EngineCloudDeleteCategoryBeginEvent extends EngineEventBase {
    private int totalCount;

    public EngineCloudDeleteCategoryBeginEvent(int category, int totalCount) {
        this.eventType = 2003;
        this.category = category;
        this.totalCount = totalCount;
    }

    public EngineCloudDeleteCategoryBeginEvent(Parcel in) {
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
