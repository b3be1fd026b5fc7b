package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

/**
 * Event type 4, sent when one category's backup ends. After the base fields the parcel holds
 * failCount, successCount, failSize, then successSize.
 */
public class EngineBackupCategoryEndEvent extends EngineEventBase {
    private int failCount;
    private int successCount;
    private long failSize;
    private long successSize;

    public EngineBackupCategoryEndEvent(int category, int failCount, int successCount, long failSize, long successSize) {
        this.eventType = 4;
        this.category = category;
        this.failCount = failCount;
        this.successCount = successCount;
        this.failSize = failSize;
        this.successSize = successSize;
    }

    public EngineBackupCategoryEndEvent(Parcel in) {
        super(in);
        this.failCount = in.readInt();
        this.successCount = in.readInt();
        this.failSize = in.readLong();
        this.successSize = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.failCount);
        dest.writeInt(this.successCount);
        dest.writeLong(this.failSize);
        dest.writeLong(this.successSize);
    }

    public int getFailCount() {
        return this.failCount;
    }

    public int getSuccessCount() {
        return this.successCount;
    }

    public long getFailSize() {
        return this.failSize;
    }

    public long getSuccessSize() {
        return this.successSize;
    }
}
