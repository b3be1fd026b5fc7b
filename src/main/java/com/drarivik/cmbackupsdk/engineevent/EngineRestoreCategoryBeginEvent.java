package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

/**
 * Event type 1003, sent when one category starts restoring, with its item total.
 */
public class EngineRestoreCategoryBeginEvent extends EngineEventBase {
    private int totalCount;

    public EngineRestoreCategoryBeginEvent(int category, int totalCount) {
        this.eventType = 1003;
        this.category = category;
        this.totalCount = totalCount;
    }

    public EngineRestoreCategoryBeginEvent(Parcel in) {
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
