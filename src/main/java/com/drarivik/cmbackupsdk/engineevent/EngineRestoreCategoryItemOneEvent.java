/*
 * Event with type code 1008 that reports byte progress within one restore category. It carries the
 * category name, the bytes done so far and the total bytes. In a Parcel, after the base fields,
 * come the name, then bytesDone and totalBytes as longs.
 */
package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;

public class EngineRestoreCategoryItemOneEvent extends EngineEventBase {
    private long bytesDone;
    private String categoryName;
    private long totalBytes;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * bytesDone comes before totalBytes, and both are longs, so swapping them still compiles. For
     * example, 512 bytes done out of 2048 is passed as (category, name, 512, 2048).
     */
    public EngineRestoreCategoryItemOneEvent(int category, String categoryName, long bytesDone, long totalBytes) {
        this.eventType = 1008;
        this.category = category;
        this.categoryName = categoryName;
        this.bytesDone = bytesDone;
        this.totalBytes = totalBytes;
    }

    public EngineRestoreCategoryItemOneEvent(Parcel in) {
        super(in);
        this.categoryName = in.readString();
        this.bytesDone = in.readLong();
        this.totalBytes = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.categoryName);
        dest.writeLong(this.bytesDone);
        dest.writeLong(this.totalBytes);
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public long getBytesDone() {
        return this.bytesDone;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }
}
