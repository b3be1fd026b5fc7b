package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

/**
 * Event type 6, byte progress of one item being uploaded: the bytes sent so far, the item's
 * size and the bytes added since the last event. The parcel holds itemName, currentSize,
 * totalSize, then incrementSize.
 */
public class EngineBackupCategoryItemDetailEvent extends EngineEventBase {
    private String itemName;
    private long currentSize;
    private long totalSize;
    private long incrementSize;

    public EngineBackupCategoryItemDetailEvent(int category, String itemName, long currentSize, long totalSize, long incrementSize) {
        this.eventType = 6;
        this.category = category;
        this.itemName = itemName;
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.incrementSize = incrementSize;
    }

    public EngineBackupCategoryItemDetailEvent(Parcel in) {
        super(in);
        this.itemName = in.readString();
        this.currentSize = in.readLong();
        this.totalSize = in.readLong();
        this.incrementSize = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.itemName);
        dest.writeLong(this.currentSize);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.incrementSize);
    }

    public String getItemName() {
        return this.itemName;
    }

    public long getCurrentSize() {
        return this.currentSize;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public long getIncrementSize() {
        return this.incrementSize;
    }
}
