/*
 * Event with type code 8 that marks the end of one backup category, carrying its name, byte total
 * and item count. In a Parcel, after the base fields, come the name, then totalBytes as a long,
 * then count as an int. The Parcel constructor reads them in that same order.
 */
package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

public class EngineBackupCategoryEndOneEvent extends EngineEventBase {
    private String categoryName;
    private int count;
    private long totalBytes;

    public int getCount() {
        return this.count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * totalBytes is passed before count.
     */
    public EngineBackupCategoryEndOneEvent(int category, String categoryName, long totalBytes, int count) {
        this.eventType = 8;
        this.category = category;
        this.categoryName = categoryName;
        this.totalBytes = totalBytes;
        this.count = count;
    }

    public EngineBackupCategoryEndOneEvent(Parcel in) {
        super(in);
        this.categoryName = in.readString();
        this.totalBytes = in.readLong();
        this.count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.categoryName);
        dest.writeLong(this.totalBytes);
        dest.writeInt(this.count);
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }
}
